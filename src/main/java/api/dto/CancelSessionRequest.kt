/*
 * Serializable cancellation request for a workflow session, carrying user, reason, platform and
 * SDK version.
 */
package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.microblink.platform.service.model.CancelSessionRequest")
internal data class CancelSessionRequest(
    val workflowId: String,
    val platform: String,
    val sdkVersion: String,
    val reason: String,
    val userId: String,
) {
    /**
     * Fixes platform to android and SDK version to 1.7.0.
     */
    constructor(
        workflowId: String,
        reason: String,
        userId: String
    ) : this(workflowId, "android", "1.7.0", reason, userId)
}
