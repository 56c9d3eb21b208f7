package com.microblink.blinkidverify.core.data.imageanalysis

/**
 * NotAvailable means the orientation was not determined.
 */
public enum class CardOrientation {

    /**
     * Card is oriented horizontally
     */
    Horizontal,

    /**
     * Card is oriented vertically
     */
    Vertical,

    /**
     * Status of card orientation is not available
     */
    NotAvailable,
}
