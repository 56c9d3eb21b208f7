package com.microblink.blinkidverify.core.data.imageanalysis

/**
 * Covers only right-angle steps from the horizontal axis. Other angles cannot be expressed.
 */
public enum class CardRotation {
    /**
     * Card rotated 0° relative to horizontal axis
     */
    Zero,

    /**
     * Card rotated 90° clockwise relative to horizontal axis
     */
    Clockwise90,

    /**
     * Card rotated 90° counterclockwise relative to horizontal axis
     */
    CounterClockwise90,

    /**
     * Card rotated 180° relative to horizontal axis
     */
    UpsideDown,
}
