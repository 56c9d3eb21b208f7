/*
 * Serializable consent record; every field is nullable and defaults to null, so any omitted key
 * decodes as null.
 */
package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This explicit serial name, not the Kotlin class name, identifies the type when serialized.
 */
@SerialName("com.microblink.platform.service.model.Consent")
@Serializable
public data class Consent(
    @SerialName("userid")
    val userid: String? = null,
    val note: String? = null,
    @SerialName("isProcessingStoringAllowed")
    val isProcessingStoringAllowed: Boolean? = null,
    @SerialName("isTrainingAllowed")
    val isTrainingAllowed: Boolean? = null,
    val givenOn: String? = null
)
