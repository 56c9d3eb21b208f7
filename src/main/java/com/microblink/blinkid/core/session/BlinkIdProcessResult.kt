/*
 * Reads a native per-frame processing result into a BlinkIdProcessResult. Most scalar data arrives
 * in one 25-int array filled by a single native call; its slots hold enum ordinals, flags or
 * coordinates. The field lists, image-extraction failures and document class come from separate
 * native calls. Ordinals are mapped with entries[index], so each native value must lie within its
 * enum's range, or an IndexOutOfBoundsException is thrown.
 */
package com.microblink.blinkid.core.session

import com.microblink.blinkid.core.result.DocumentImageColorStatus
import com.microblink.blinkid.core.result.DocumentOrientation
import com.microblink.blinkid.core.result.DocumentRotation
import com.microblink.blinkid.core.result.FieldType
import com.microblink.blinkid.core.result.ImageAnalysisDetectionStatus
import com.microblink.blinkid.core.result.ImageAnalysisLightingStatus
import com.microblink.blinkid.core.result.ImageExtractionType
import com.microblink.blinkid.core.result.InputImageAnalysisResult
import com.microblink.blinkid.core.result.ProcessingStatus
import com.microblink.blinkid.core.result.ScanningSide
import com.microblink.blinkid.core.result.classinfo.DocumentClassInfo
import com.microblink.core.geometry.Point
import com.microblink.core.geometry.Quadrilateral
import com.microblink.core.session.DetectionStatus

/**
 * Outcome of processing one frame: how the frame was analyzed and whether the session has all it
 * needs for a result.
 */
data class BlinkIdProcessResult(
    val inputImageAnalysisResult: InputImageAnalysisResult,
    val resultCompleted: Boolean,
) {
    companion object {
        internal fun fromProcessResultPointer(nativePointer: Long): BlinkIdProcessResult {
            // 0 processing status, 1 scanning side, 2 detection status, 3 blur, 4 glare, 5 color,
            // 6 moire, 7 face, 8 mrz, 9 barcode, 10 real id, 11 lighting, 12 hand occlusion,
            // 13 orientation, 14 rotation, 15 location found, 16..23 four x,y pairs,
            // 24 result completed
            val values = IntArray(25)
            // Fills the array in place. Any slot not written keeps the IntArray's initial 0, which
            // maps to the first constant of its enum.
            nativeGetValues(nativePointer, values)
            // missing mandatory, extracted, invalid character, extra present fields
            val fields = Array(4) { nativeGetFields(nativePointer, it).map { i -> FieldType.entries[i] }.toTypedArray() }
            // Shared mapper for the slots that hold detection statuses. For example, values[3] = 2
            // gives Detected for blur.
            val status = { i: Int -> ImageAnalysisDetectionStatus.entries[values[i]] }
            // Slot 15 is a flag. Only when it is nonzero are slots 16 to 23 read as four x,y
            // points; otherwise location is null.
            val location = if (values[15] != 0) {
                Quadrilateral(
                    Point(values[16], values[17]),
                    Point(values[18], values[19]),
                    Point(values[20], values[21]),
                    Point(values[22], values[23]),
                )
            } else null
            // Arguments are passed by position, so the field arrays and status slots must stay in
            // this sequence to land in the right constructor parameters.
            val analysis = InputImageAnalysisResult(
                ProcessingStatus.entries[values[0]],
                fields[0],
                fields[1],
                fields[2],
                fields[3],
                nativeGetImageExtractionFailures(nativePointer).map { ImageExtractionType.entries[it] }.toTypedArray(),
                ScanningSide.entries[values[1]],
                DetectionStatus.entries[values[2]],
                location,
                DocumentClassInfo.fromDocumentClassInfoPointer(nativeGetDocumentClassInfo(nativePointer)),
                status(3),
                status(4),
                DocumentImageColorStatus.entries[values[5]],
                status(6),
                status(7),
                status(8),
                status(9),
                status(10),
                ImageAnalysisLightingStatus.entries[values[11]],
                status(12),
                DocumentOrientation.entries[values[13]],
                DocumentRotation.entries[values[14]],
            )
            // Any nonzero value in slot 24 counts as a completed result.
            return BlinkIdProcessResult(analysis, values[24] != 0)
        }

        /**
         * Writes into the caller's array, which must have room for the 25 slots read above.
         */
        private external fun nativeGetValues(nativePointer: Long, values: IntArray)
        private external fun nativeGetFields(nativePointer: Long, kind: Int): IntArray
        /**
         * Each int is an ImageExtractionType ordinal; for example, 1 means the face image failed.
         */
        private external fun nativeGetImageExtractionFailures(nativePointer: Long): IntArray
        private external fun nativeGetDocumentClassInfo(nativePointer: Long): Long
    }
}
