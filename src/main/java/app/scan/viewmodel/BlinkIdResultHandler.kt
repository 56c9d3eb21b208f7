package app.scan.viewmodel

import com.microblink.blinkid.core.session.BlinkIdScanningResult
import app.workflow.ScanResultUpload

class BlinkIdResultHandler(
    private val viewModel: NavigationViewModel,
    private val scanResult: BlinkIdScanningResult
) {
    /**
     * Runs the upload as non-retriable and ignores whether it succeeded.
     */
    suspend fun handle() {
        viewModel.manager.runVerification(
            isRetriable = false,
            verification = ScanResultUpload(
                manager = viewModel.manager,
                result = scanResult
            )
        )
    }
}
