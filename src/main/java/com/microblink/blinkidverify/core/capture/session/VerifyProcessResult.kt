/*
 * Builds a serializable snapshot of a native session's state. A native call fills three integer
 * arrays, and their codes are then mapped into a frame analysis result and a completeness record.
 * fromNativeSessionContext drives the whole path. The external call must run before any mapping,
 * since every field is read from the arrays it fills. Enum codes are turned into constants by
 * ordinal index, so an out-of-range code throws.
 */
package com.microblink.blinkidverify.core.capture.session

import com.microblink.blinkidverify.core.data.imageanalysis.CardOrientation
import com.microblink.blinkidverify.core.data.imageanalysis.DocumentImageColorStatus
import com.microblink.blinkidverify.core.data.imageanalysis.ImageAnalysisDetectionStatus
import com.microblink.blinkidverify.core.data.model.result.extraction.VerifyProcessingStatus
import com.microblink.core.geometry.Point
import com.microblink.core.geometry.Quadrilateral
import com.microblink.core.session.DetectionStatus
import kotlinx.serialization.Serializable

@Serializable
data class VerifyProcessResult(
    val frameAnalysisResult: FrameAnalysisResult,
    val resultCompleteness: ResultCompleteness,
) {

    companion object {

        /**
         * Creates a new instance of [VerifyProcessResult] by obtaining its
         * data from the given native session context.
         */
        fun fromNativeSessionContext(nativeSession: Long): VerifyProcessResult {
            // The array sizes must match what the native side writes: four completeness flags,
            // nine frame-analysis codes, and eight corner coordinates plus one orientation code.
            val resultCompletnessEnums = IntArray(4)
            val frameAnalysisEnums = IntArray(9)
            val documentLocationEnums = IntArray(9)
            // The returned Boolean tells whether a document was located, and documentLocationEnums
            // is only read when it is true.
            val documentLocationDetected = nativeObtainStatusEnums(nativeSession, resultCompletnessEnums, frameAnalysisEnums, documentLocationEnums)

            // Consecutive pairs at indices 0–7 become the four corner Points, and index 8 is an
            // ordinal into CardOrientation.entries.
            val documentLocation = if (documentLocationDetected) {
                DocumentLocation(
                    Quadrilateral(
                        Point(documentLocationEnums[0], documentLocationEnums[1]),
                        Point(documentLocationEnums[2], documentLocationEnums[3]),
                        Point(documentLocationEnums[4], documentLocationEnums[5]),
                        Point(documentLocationEnums[6], documentLocationEnums[7])
                    ), CardOrientation.entries[documentLocationEnums[8]]
                )
            } else {
                null
            }

            // The codes are not stored in constructor order. For example, DetectionStatus comes
            // from index 1 while index 0 is a flag. Indices 1, 4, 5 and 7 are enum ordinals, and
            // each other index becomes true when nonzero.
            val frameAnalysisResult = FrameAnalysisResult(
                documentLocation,
                DetectionStatus.entries[frameAnalysisEnums[1]],
                frameAnalysisEnums[0] != 0,
                frameAnalysisEnums[2] != 0,
                ImageAnalysisDetectionStatus.entries[frameAnalysisEnums[4]],
                DocumentImageColorStatus.entries[frameAnalysisEnums[5]],
                VerifyProcessingStatus.entries[frameAnalysisEnums[7]],
                frameAnalysisEnums[3] != 0,
                frameAnalysisEnums[6] != 0,
                frameAnalysisEnums[8] != 0,
            )

            // The native side reports the flags in the order: back side, barcode frame, front side, overall flow.
            val resultCompleteness = ResultCompleteness(
                frontSideFinished = resultCompletnessEnums[2] != 0,
                backSideFinished = resultCompletnessEnums[0] != 0,
                barcodeFrameCaptured = resultCompletnessEnums[1] != 0,
                overallFlowFinished = resultCompletnessEnums[3] != 0,
            )

            return VerifyProcessResult(frameAnalysisResult, resultCompleteness)
        }

        /**
         * Writes into the caller's arrays instead of returning them, so the caller fixes their
         * sizes.
         */
        private external fun nativeObtainStatusEnums(
            nativeSession: Long,
            resultCompletnessEnums: IntArray,
            frameAnalysisEnums: IntArray,
            documentLocation: IntArray
        ): Boolean
    }
}
