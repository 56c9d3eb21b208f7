package com.microblink.blinkidverify.core.data.model.request

/**
 * Verification Context to be used in verification workflow.
 */
enum class VerificationContext() {
    Remote,
    InPerson,
    /**
     * Unknown sits last, so Remote and InPerson keep ordinals 0 and 1.
     */
    Unknown
}
