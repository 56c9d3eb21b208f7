package com.microblink.core.resources

/**
 * The resources the native engine needs, file name to SHA-256 hex. The engine in use loads no
 * resource files, so the list is empty.
 */
object ResourceManifest {
    val resources: Map<String, String> = emptyMap()
}

/** Outcome of checking one resource: [actual] is its hash, or why there is none. */
data class ResourceCheckResult(val name: String, val expectedHash: String, val actual: String) {
    val ok: Boolean
        get() = expectedHash == actual
}
