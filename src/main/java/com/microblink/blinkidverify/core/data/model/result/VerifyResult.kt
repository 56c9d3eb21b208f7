/*
 * Sealed serializable base for verification results; each result may hold child results, so they
 * form a tree.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
sealed class VerifyResult {
    abstract val field: String?
    abstract val details: DetailDictionary?
    abstract val results: List<VerifyResult>?
}
