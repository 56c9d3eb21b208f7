package app.scan.viewmodel

import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import app.workflow.ImagesUpload

class VerifyCaptureHandler(
    private val viewModel: NavigationViewModel,
    private val captureResult: BlinkIdVerifyCaptureResult
) {
    /**
     * Sends the front, back and barcode frames in a single non-retriable upload and ignores
     * whether it succeeded.
     */
    suspend fun handle() {
        viewModel.manager.runVerification(
            isRetriable = false,
            verification = ImagesUpload(
                manager = viewModel.manager,
                frontCameraFrame = captureResult.frontCameraFrame,
                backCameraFrame = captureResult.backCameraFrame,
                barcodeCameraFrame = captureResult.barcodeCameraFrame
            )
        )
    }
}
