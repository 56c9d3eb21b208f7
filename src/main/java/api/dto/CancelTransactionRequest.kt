package api.dto

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each instance takes the current epoch milliseconds when constructed, not when sent.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.CancelTransactionRequest")
internal data class CancelTransactionRequest(
    val eventType: String = "INFO_USER_CANCELED",
    // Encoded even when it equals a fresh default (same millisecond, or a paused test clock).
    @EncodeDefault val timestamp: Long = System.currentTimeMillis()
)
