package com.microblink.platform

/**
 * The state is always one of Accept, Reject or Review, and it comes with the session's transaction
 * id.
 */
data class MicroblinkPlatformResult internal constructor(
    val state: FinishedState,
    val transactionId: String,
) {
    /**
     * Final state of a finished verification session.
     */
    enum class FinishedState {
        Accept, Reject, Review
    }
}
