package com.microblink.blinkidverify.core.data.imageanalysis

/**
 * NotAvailable means there is no answer, while NotDetected is a definite negative.
 */
public enum class ImageAnalysisDetectionStatus {

    /**
     * Detection status is not available
     */
    NotAvailable,

    /**
     * Detection is not detected on document image
     */
    NotDetected,

    /**
     * Detection is detected on document image
     */
    Detected,
}
