/*
 * Holds a transaction's identifiers, ephemeral key, authorization, edge API URL, workflow info and
 * creation and modification times as plain strings.
 */
package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This serial name replaces the Kotlin class name in the descriptor that kotlinx.serialization
 * builds for this type.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.InitTransactionResult")
data class InitTransactionResult(
    val transactionId: String,
    val workflowId: String,
    val workflowVersionId: String,
    val organizationId: String,
    val ephemeralKey: String,
    val authorization: String,
    val edgeApiUrl: String,
    val workflowInfo: WorkflowInfo,
    val createdOn: String,
    val modifiedOn: String
)
