package app.scan.viewmodel

import com.microblink.blinkid.core.session.BlinkIdScanningResult
import app.workflow.ScanResultUpload

internal class BlinkIdResultHandler(
    private val viewModel: NavigationViewModel,
    private val scanResult: BlinkIdScanningResult
) {
    /**
     * Runs the upload as non-retriable and ignores whether it succeeded.
     */
    suspend fun handle() {
        viewModel.manager.runVerification(
            isInitialStep = false,
            resumeFirstStep = ScanResultUpload(
                uploadClient = viewModel.manager,
                scanResult = scanResult
            )::upload
        )
    }
}
