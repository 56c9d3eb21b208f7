package com.microblink.blinkidverify.core.capture.session

/**
 * Defines what kind of data you can capture from the document.
 */
enum class CapturePolicy {
    /**
     * Capture Video data.
     */
    Video,

    /**
     * Capture Photo data.
     */
    Photo,
}
