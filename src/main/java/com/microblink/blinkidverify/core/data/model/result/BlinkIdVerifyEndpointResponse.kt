/*
 * Models the verification endpoint's response body as a kotlinx-serializable data class. Only
 * processingStatus is non-nullable; every other section (checks, extraction, messages, images,
 * options and use case used) may be null, so callers must handle each being absent.
 */
package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkidverify.core.data.model.checks.VerifyCheck
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingRequestOptions
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingUseCase
import com.microblink.blinkidverify.core.data.model.result.extraction.ExtractionResult
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding fails if processingStatus is missing.
 */
@Serializable
internal data class BlinkIdVerifyEndpointResponse(
    val processingStatus: DocumentVerificationProcessingStatus,
    val verification: VerifyCheck?,
    val checks: List<VerifyCheck>?,
    val processIndicators: List<ProcessIndicator>?,
    val extraction: ExtractionResult?,
    val messages: List<VerifyResponseMessage>?,
    val runtime: VerifyRuntime?,
    val images: List<ImageResult>?,
    val optionsUsed: BlinkIdVerifyProcessingRequestOptions?,
    val useCaseUsed: BlinkIdVerifyProcessingUseCase?,
)
