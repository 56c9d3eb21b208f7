/*
 * Carries one extraction result as a serializable value: two statuses that can never be null, plus
 * nullable overall, viz, mrz and barcode result lists, document class info and additional info.
 */
package com.microblink.blinkidverify.core.data.model.result.extraction

import com.microblink.blinkid.core.result.classinfo.DocumentClassInfo
import com.microblink.blinkidverify.core.data.model.result.AdditionalInfo
import com.microblink.blinkidverify.core.data.model.result.VerifyResult
import com.microblink.blinkidverify.core.data.model.result.VizResult
import kotlinx.serialization.Serializable

/**
 * The kotlinx serialization plugin generates a serializer for this class, so every property type
 * must have one of its own.
 */
@Serializable
data class ExtractionResult(
    val processingStatus: VerifyProcessingStatus,
    val recognitionStatus: ExtractionRecognitionStatus,
    val overall: List<VerifyResult>?,
    val viz: VizResult?,
    val mrz: List<VerifyResult>?,
    val barcode: List<VerifyResult>?,
    val classInfo: DocumentClassInfo?,
    val additionalInfo: AdditionalInfo?
)
