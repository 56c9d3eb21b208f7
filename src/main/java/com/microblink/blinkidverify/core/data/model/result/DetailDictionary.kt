/*
 * Serializable wrapper around a nullable list of Segment values.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DetailDictionary(
    @SerialName("Segments")
    val segments: List<Segment>?,
)
