package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each instance takes the current epoch milliseconds when constructed, not when sent.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.CancelTransactionRequest")
internal data class CancelTransactionRequest(
    val eventType: String = "INFO_USER_CANCELED",
    val timestamp: Long = System.currentTimeMillis()
)
