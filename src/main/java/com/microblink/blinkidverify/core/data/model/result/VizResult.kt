/*
 * Holds verification results for each document side, front and back, each in a non-null list.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
data class VizResult(
    val front: List<VerifyResult>,
    val back: List<VerifyResult>
)
