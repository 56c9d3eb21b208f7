package com.microblink.blinkidverify.core.data.model.request

/**
 * Sensitivity to be used in review process.
 */
enum class ReviewSensitivity() {
    Low,
    Default,
    High,
    /**
     * Unknown is declared last, so Low, Default and High keep ordinals 0 to 2.
     */
    Unknown
}
