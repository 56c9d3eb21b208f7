package com.microblink.blinkidverify.core.data.imageanalysis

/**
 * NotAvailable means neither colour state was determined.
 */
public enum class DocumentImageColorStatus {

    /**
     * Status is not available
     */
    NotAvailable,

    /**
     * Document image is black and white image
     */
    BlackAndWhite,

    /**
     * Document image is colored image
     */
    Color,
}
