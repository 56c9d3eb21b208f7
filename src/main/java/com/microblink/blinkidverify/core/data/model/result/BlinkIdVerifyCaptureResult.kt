/*
 * Holds the optional encoded front, back and barcode frames from a capture session and turns them
 * into a processing request carrying the caller's options, use case and the stored session id.
 */
package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingRequestOptions
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingUseCase
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyRequest
import com.microblink.blinkidverify.core.data.model.request.DocumentVerificationImageSource
import kotlinx.serialization.Serializable

/**
 * Every property type, including the private settings and session id, must itself be serializable
 * for this annotation to compile.
 */
@Serializable
data class BlinkIdVerifyCaptureResult(
    val frontCameraFrame: EncodedImage?,
    val backCameraFrame: EncodedImage?,
    val barcodeCameraFrame: EncodedImage?,
    private val captureSessionSettings: VerifyCaptureSessionSettings,
    private val sessionId: String,
) {
    fun toBlinkIdVerifyRequest(
        blinkIdVerifyProcessingOptions: BlinkIdVerifyProcessingRequestOptions,
        blinkIdVerifyUseCase: BlinkIdVerifyProcessingUseCase,
    ): BlinkIdVerifyRequest {

        // A null frame stays null in the request instead of failing, so the request can carry any
        // subset of the three images.
        val frontSource = frontCameraFrame?.let { DocumentVerificationImageSource(it.toBase64()) }
        val backSource = backCameraFrame?.let { DocumentVerificationImageSource(it.toBase64()) }
        val barcodeSource = barcodeCameraFrame?.let { DocumentVerificationImageSource(it.toBase64()) }
        // Arguments are positional, so this order must match the request constructor.
        return BlinkIdVerifyRequest(
            frontSource,
            backSource,
            barcodeSource,
            blinkIdVerifyProcessingOptions,
            blinkIdVerifyUseCase,
            sessionId,
        )
    }
}
