package com.microblink.blinkidverify.ux.capture.scanning

import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSession
import com.microblink.blinkidverify.core.capture.session.VerifyProcessResult
import com.microblink.core.image.InputImage
import com.microblink.ux.ScanningUxEvent

/**
 * Defines UX feedback behavior based on [VerifyProcessResult].
 */
internal fun interface VerifyUxTranslator {

    /**
     * Translates [VerifyProcessResult] to list of [ScanningUxEvent]s.
     *
     * @param processResult Result of frame processing.
     * @param inputImage Image used for frame processing.
     * @param session Capture session that this [VerifyUxTranslator] belongs to.
     *
     * @return List of [ScanningUxEvent]s which produce desired UX feedback.
     */
    suspend fun translate(
        processResult: VerifyProcessResult,
        inputImage: InputImage,
        session : VerifyCaptureSession
    ): List<ScanningUxEvent>
}
