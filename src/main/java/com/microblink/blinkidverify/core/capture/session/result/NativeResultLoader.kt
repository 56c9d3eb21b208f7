/*
 * Turns native capture results, held as Long handles, into Kotlin objects.
 * loadBlinkIdVerifyCaptureResult has native code fill three image handles for a session and passes
 * each one to loadEncodedImage. loadEncodedImage fetches the JPEG bytes and an orientation code,
 * then maps that code to an ImageRotation. A zero handle or null bytes gives a null image, so a
 * result can hold fewer than three images.
 */
package com.microblink.blinkidverify.core.capture.session.result

import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import com.microblink.blinkidverify.core.data.model.result.EncodedImage
import com.microblink.core.image.ImageRotation

internal object NativeResultLoader {

    private external fun nativeDocVerCaptureResultSubobjects(
        nativeSession: Long,
        subobjects: LongArray
    )

    private external fun nativeDocVerEncodedImageSubobjects(
        nativeSession: Long,
        subobjects: IntArray
    ): ByteArray?

    internal fun loadEncodedImage(nativeEncodedImage: Long): EncodedImage? {
        // A zero handle marks an absent image, so native code is not called for it.
        if (nativeEncodedImage == 0L) {
            return null
        }

        // receives the native orientation of the image
        val rotationHolder = IntArray(1)

        val imageBytes = nativeDocVerEncodedImageSubobjects(
            nativeEncodedImage,
            rotationHolder
        )

        // If native code returns no bytes, the rotation code is not read and null is returned.
        return imageBytes?.let { bytes ->
            EncodedImage(
                jpegBytes = bytes,
                orientation = convertCppScreenOrientationToImageRotation(rotationHolder.first())
            )
        }
    }

    private fun convertCppScreenOrientationToImageRotation(cppOrientation: Int): ImageRotation {
        // constants from C++
        return when (cppOrientation) {
            // For example, code 2 gives Rotation270, and any code outside 0 to 3 falls back to
            // Rotation0.
            0 -> ImageRotation.Rotation90
            1 -> ImageRotation.Rotation0
            2 -> ImageRotation.Rotation270
            3 -> ImageRotation.Rotation180
            else -> ImageRotation.Rotation0
        }
    }

    internal fun loadBlinkIdVerifyCaptureResult(
        nativeSession: Long,
        captureSessionSettings: VerifyCaptureSessionSettings,
        sessionID: String
    ): BlinkIdVerifyCaptureResult {
        // native handles of the three encoded images
        val subobjects = LongArray(3)
        // Any slot that is still 0 after this call becomes a null image in loadEncodedImage.
        nativeDocVerCaptureResultSubobjects(nativeSession, subobjects)
        return BlinkIdVerifyCaptureResult(
            loadEncodedImage(subobjects[0]),
            loadEncodedImage(subobjects[1]),
            loadEncodedImage(subobjects[2]),
            captureSessionSettings,
            sessionID
        )
    }
}
