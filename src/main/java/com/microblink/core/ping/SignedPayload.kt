package com.microblink.core.ping

import kotlinx.serialization.Serializable

/**
 * Represents a signed payload together with its signature, signature version and extras.
 *
 * This class is intended to be an immutable data transfer object.
 */
@Suppress("KDocUnresolvedReference")
@Serializable
data class SignedPayload private constructor(
    val payload: String,
    val signature: String,
    val signatureVersion: String,
    val extras: Map<String, String>
) {
    /** Indicates whether the payload or the signature is empty. */
    public val isEmpty: Boolean
        get() = payload.isEmpty() || signature.isEmpty()

    public companion object {
        /**
         * Constructs a new instance from a given native payload pointer.
         *
         * @param nativePtr Pointer to the native payload.
         * @param sessionId The session id.
         * @return A new instance of the signed payload, or {@code null} if {@code nativePtr} is 0.
         */
        public fun buildFromNativePtr(nativePtr: Long, sessionId: String): SignedPayload? {
            // A zero pointer means there is no native object, so no native call is made and
            // nothing is freed.
            if (nativePtr == 0L) return null

            // All three reads must finish before nativeDelete, because the pointer is invalid once
            // freed. The caller must not use nativePtr after this returns.
            val base64Payload = nativeGetBase64Payload(nativePtr)
            val base64Signature = nativeGetBase64Signature(nativePtr)
            val signatureVersion = nativeGetSignatureVersion(nativePtr)
            nativeDelete(nativePtr)

            // Extras always carry the session id and the fixed platform tag.
            return SignedPayload(
                payload = base64Payload,
                signature = base64Signature,
                signatureVersion = signatureVersion,
                extras = hashMapOf("sessionId" to sessionId, "platform" to "Android")
            )
        }

        private external fun nativeGetBase64Payload(nativePtr: Long): String
        private external fun nativeGetBase64Signature(nativePtr: Long): String
        private external fun nativeGetSignatureVersion(nativePtr: Long): String
        private external fun nativeDelete(nativePtr: Long)
    }
}
