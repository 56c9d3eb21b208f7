package com.microblink.blinkidverify.core.data.model.request

/**
 * Policy to be used in verification workflow.
 */
enum class DocumentVerificationPolicy() {
    /**
     * Ordinals run from 0 (Permissive) to 3 (VeryStrict), and Unknown is 4.
     */
    Permissive,
    Standard,
    Strict,
    VeryStrict,
    Unknown
}
