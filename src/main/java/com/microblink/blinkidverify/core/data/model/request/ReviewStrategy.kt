package com.microblink.blinkidverify.core.data.model.request

/**
 * Review Strategy to be used in verification workflow.
 */
enum class ReviewStrategy() {
    Never,
    RejectedAndAccepted,
    RejectedOnly,
    AcceptedOnly,
    /**
     * Unknown sits last, leaving the four named strategies at ordinals 0 to 3.
     */
    Unknown
}
