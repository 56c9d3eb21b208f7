/*
 * Groups the front and back processing statuses, optional per-side processing info and the
 * recognition mode into one serializable result record, where null marks a side without that data.
 */
package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkid.core.result.RecognitionMode
import com.microblink.blinkidverify.core.data.model.result.extraction.AdditionalProcessingInfo
import com.microblink.blinkidverify.core.data.model.result.extraction.VerifyProcessingStatus
import kotlinx.serialization.Serializable

/**
 * Each property type must itself be serializable for the generated serializer to compile.
 */
@Serializable
data class AdditionalInfo(
    val frontProcessingStatus: VerifyProcessingStatus?,
    val backProcessingStatus: VerifyProcessingStatus?,
    val recognitionMode: RecognitionMode,
    val firstSideAdditionalProcessingInfo : AdditionalProcessingInfo?,
    val secondSideAdditionalProcessingInfo: AdditionalProcessingInfo?
)
