package com.microblink.blinkidverify.core.data.model.enums

/**
 * This enum contains all the formats supported for Base64 encoded image properties.
 *
 * Jpg - image is in JPEG format
 * Png - image is in PNG format
 * Qoi - image is in QOI format
 * Unknown - image type is unknown
 */

enum class ImageFormat {
    /**
     * Any image type other than these three named encodings falls under Unknown.
     */
    Jpg,
    Png,
    Qoi,
    Unknown
}
