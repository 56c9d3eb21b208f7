/*
 * Turns one side of a native scan into Kotlin values: the visual-zone result, the barcode names
 * and up to five images. The barcode and the images go through factories that treat a zero pointer
 * as absent. The visual-zone pointer is checked for zero here, before VizResult is called. The
 * images arrive as one array that is indexed by the constants in the companion.
 */
package com.microblink.blinkid.core.result

import com.microblink.blinkid.core.result.image.CroppedImageResult
import com.microblink.blinkid.core.result.image.DetailedCroppedImageResult
import com.microblink.blinkid.core.result.image.InputImageResult
import com.microblink.blinkid.core.result.image.bitmapFromImagePointer
import com.microblink.blinkid.core.result.viz.VizResult

/** The names read from a document's barcode. */
data class BarcodeResult(val firstName: String?, val lastName: String?, val middleName: String?) {
    companion object {
        internal fun fromBarcodeResultPointer(nativePointer: Long): BarcodeResult? {
            // A zero pointer gives null, rather than a result whose names are all null.
            if (nativePointer == 0L) return null
            // first, last and middle name
            val names = nativeGetNames(nativePointer)
            // The native array must hold at least three entries. Each name may itself be null, as
            // the Array<String?> type allows.
            return BarcodeResult(names[0], names[1], names[2])
        }

        private external fun nativeGetNames(nativePointer: Long): Array<String?>
    }
}

/** What was read from one side of the document, and the images taken of it. */
data class SingleSideScanningResult(
    val viz: VizResult?,
    val barcode: BarcodeResult?,
    val inputImage: InputImageResult?,
    val barcodeInputImage: InputImageResult?,
    val documentImage: CroppedImageResult?,
    val faceImage: DetailedCroppedImageResult?,
    val signatureImage: DetailedCroppedImageResult?,
) {
    companion object {
        /**
         * These are positions in the array from nativeGetImages; for example, images[3] is the
         * face image.
         */
        private const val INPUT_IMAGE = 0
        private const val BARCODE_INPUT_IMAGE = 1
        private const val DOCUMENT_IMAGE = 2
        private const val FACE_IMAGE = 3
        private const val SIGNATURE_IMAGE = 4

        internal fun fromSingleSideScanningResultPointer(nativePointer: Long): SingleSideScanningResult {
            val images = nativeGetImages(nativePointer)
            // Checked for zero below, so VizResult.fromVizResultPointer is only called with a
            // nonzero pointer.
            val viz = nativeGetViz(nativePointer)
            // Both input images become InputImageResult, the document becomes CroppedImageResult,
            // and the face and signature become DetailedCroppedImageResult. A zero image pointer
            // yields null from bitmapFromImagePointer, so let never runs for it.
            return SingleSideScanningResult(
                if (viz != 0L) VizResult.fromVizResultPointer(viz) else null,
                BarcodeResult.fromBarcodeResultPointer(nativeGetBarcode(nativePointer)),
                bitmapFromImagePointer(images[INPUT_IMAGE])?.let(::InputImageResult),
                bitmapFromImagePointer(images[BARCODE_INPUT_IMAGE])?.let(::InputImageResult),
                bitmapFromImagePointer(images[DOCUMENT_IMAGE])?.let(::CroppedImageResult),
                bitmapFromImagePointer(images[FACE_IMAGE])?.let(::DetailedCroppedImageResult),
                bitmapFromImagePointer(images[SIGNATURE_IMAGE])?.let(::DetailedCroppedImageResult),
            )
        }

        private external fun nativeGetViz(nativePointer: Long): Long
        private external fun nativeGetBarcode(nativePointer: Long): Long
        /** Image pointers, 0 for an image not taken, in the order of the constants above. */
        private external fun nativeGetImages(nativePointer: Long): LongArray
    }
}
