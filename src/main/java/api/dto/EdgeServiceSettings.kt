package api.dto

/**
 * Parameters for connecting with the Edge service:
 * @property transactionId - the ID of the transaction
 * @property workflowId - the ID of the workflow
 * @property authorization - the authorization value
 * @property edgeUrl - the URL of the Edge service
 */
public data class EdgeServiceSettings(
    public val transactionId: String,
    public val workflowId: String,
    public val authorization: String,
    public val edgeUrl: String,
)
