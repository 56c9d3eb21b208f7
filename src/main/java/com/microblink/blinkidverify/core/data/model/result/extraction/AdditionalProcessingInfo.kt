/*
 * Groups field types by processing problem: mandatory but missing, present but not expected, or
 * containing invalid characters; each array may be null.
 */
package com.microblink.blinkidverify.core.data.model.result.extraction

import com.microblink.blinkid.core.result.FieldType
import kotlinx.serialization.Serializable

@Serializable
data class AdditionalProcessingInfo(
    val missingMandatoryFields: Array<FieldType>?,
    val extraPresentFields: Array<FieldType>?,
    val invalidCharacterFields: Array<FieldType>?
)
