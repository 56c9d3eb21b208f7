package app.scan.viewmodel

import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import app.workflow.ImagesUpload

internal class VerifyCaptureHandler(
    private val viewModel: NavigationViewModel,
    private val captureResult: BlinkIdVerifyCaptureResult
) {
    /**
     * Sends the front, back and barcode frames in a single non-retriable upload and ignores
     * whether it succeeded.
     */
    suspend fun handle() {
        viewModel.manager.runVerification(
            isInitialStep = false,
            resumeFirstStep = ImagesUpload(
                uploadClient = viewModel.manager,
                frontImage = captureResult.frontCameraFrame,
                backImage = captureResult.backCameraFrame,
                barcodeImage = captureResult.barcodeCameraFrame
            )::upload
        )
    }
}
