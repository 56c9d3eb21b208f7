/*
 * Serializable record of a resumed transaction, combining required status fields with optional
 * details.
 */
package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name replaces the Kotlin class name in serialized type info, and fields defaulting to
 * null may be absent from decoded input.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.ResumeResult")
data class ResumeResult(
    val transactionId: String,
    val isChanged: Boolean,
    val interactive: InteractiveAction? = null,
    val workflowInfo: WorkflowInfo,
    val processingStatus: ProcessingStatus,
    val verificationStatus: ScanPhase? = null,
    val retryDelay: String? = null,
    val statusCode: String? = null,
    val statusSubcode: StatusSubcode? = null,
    val hasConsent: Boolean? = null
)
