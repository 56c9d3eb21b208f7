package com.microblink.platform

/**
 * Represents the state provided to the listener when the user cancels the identity verification process.
 *
 * Includes the transaction identifier and the specific reason for cancellation.
 *
 * @property transactionId Unique identifier of the transaction that was canceled, as a `String`.
 * @property cancelReason The reason the verification was canceled, represented by [CancelReason].
 */
data class MicroblinkPlatformCancelState(
    val transactionId: String?,
    val cancelReason: CancelReason
) {

    /**
     * Defines the possible reasons for a canceled identity verification session.
     */
    enum class CancelReason {
        /** The user explicitly canceled the session. */
        UserCanceled,

        /** The user denied consent for data processing and storage. */
        ConsentDenied
    }
}
