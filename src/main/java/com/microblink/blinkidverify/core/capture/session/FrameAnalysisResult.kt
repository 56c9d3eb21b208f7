/*
 * Bundles one analysis result: an optional document location, the detection and processing
 * statuses, and the blur, glare, moire, monochrome, barcode, occlusion and tilt findings, as an
 * immutable data class.
 */
package com.microblink.blinkidverify.core.capture.session

import com.microblink.blinkidverify.core.data.imageanalysis.DocumentImageColorStatus
import com.microblink.blinkidverify.core.data.imageanalysis.ImageAnalysisDetectionStatus
import com.microblink.blinkidverify.core.data.model.result.extraction.VerifyProcessingStatus
import com.microblink.core.session.DetectionStatus
import kotlinx.serialization.Serializable

@Serializable
data class FrameAnalysisResult(
    val documentLocation: DocumentLocation?,
    val detectionStatus: DetectionStatus,
    val blurDetected: Boolean,
    val glareDetected: Boolean,
    val moire: ImageAnalysisDetectionStatus,
    val monochrome: DocumentImageColorStatus,
    val processingStatus: VerifyProcessingStatus,
    val hasBarcodeReadingIssues: Boolean,
    val occlusionDetected: Boolean,
    val tiltDetected: Boolean
)
