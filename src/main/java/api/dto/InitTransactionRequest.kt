package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name lets this class move or be renamed without changing serialized output.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.InitTransactionRequest")
data class InitTransactionRequest(
    val workflowId: String,
    val platform: String,
    val sdkVersion: String,
    val consent: Consent
) {
    // Platform and SDK version are fixed for this client
    constructor(workflowId: String, consent: Consent) : this(workflowId, "android", "1.7.0", consent)
}
