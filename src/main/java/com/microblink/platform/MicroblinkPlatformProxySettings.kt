package com.microblink.platform

data class MicroblinkPlatformProxySettings constructor(
    /**
     * URL of your Microblink Platform Proxy backend.
     */
    val url: String,
    /**
     * The path to your endpoint in Microblink Platform Proxy backend used for starting transactions.
     */
    val startTransactionPath: String = "/transaction",
    /**
     * The path to your endpoint in Microblink Platform Proxy backend used for cancelling workflow sessions.
     * You must include the {workflowId} placeholder in this path.
     * Example: "/initialize/{workflowId}/cancel"
     */
    val cancelWorkflowPath: String = "/initialize/{workflowId}/cancel",
    /**
     * The path to your endpoint in Microblink Platform Proxy backend used for getting information about workflow sessions.
     * You must include the {workflowId} placeholder in this path.
     * Example: "/initialize/{workflowId}/info"
     */
    val workflowInfoPath: String = "/initialize/{workflowId}/info",
    /**
     * Headers to be added to each request from Android SDK to Microblink Platform Proxy backend.
     * You can use it for things like auth tokens, etc..
     */
    val additionalRequestHeaders: Map<String, String> = emptyMap()
) {
    /**
     * Fails at construction with IllegalArgumentException. Without the placeholder, replace()
     * would leave the path unchanged and every workflow id would map to the same URL.
     */
    init {
        require(cancelWorkflowPath.contains("{workflowId}")) {
            "cancelWorkflowPath must contain {workflowId} placeholder"
        }
        require(workflowInfoPath.contains("{workflowId}")) {
            "workflowInfoPath must contain {workflowId} placeholder"
        }
    }

    /**
     * Trailing slashes are stripped here and each path gets exactly one leading slash. For
     * example, url "host/" and path "transaction" join as "host/transaction", never
     * "host//transaction" or "hosttransaction".
     */
    val sanitizedUrl = url.trimEnd('/')
    val sanitizedStartTransactionPath = startTransactionPath.ensureLeadingSlash()
    val sanitizedCancelWorkflowPath = cancelWorkflowPath.ensureLeadingSlash()
    val sanitizedWorkflowInfoPath = workflowInfoPath.ensureLeadingSlash()

    private fun String.ensureLeadingSlash() = if (startsWith("/")) this else "/$this"

    internal fun getCancelWorkflowFullPath(workflowId: String): String {
        // Every {workflowId} occurrence is replaced with the given id as passed in.
        return sanitizedUrl + sanitizedCancelWorkflowPath.replace("{workflowId}", workflowId)
    }

    internal fun getStartTransactionFullPath(): String {
        return sanitizedUrl + sanitizedStartTransactionPath
    }

    internal fun getWorkflowInfoFullPath(workflowId: String): String {
        return sanitizedUrl + sanitizedWorkflowInfoPath.replace("{workflowId}", workflowId)
    }
}
