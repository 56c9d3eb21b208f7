/*
 * Maps a workflow start result into the shared UI state: a failure sets an error reason, and
 * success sets the step info built from the returned workflow info. Unlike
 * InitSessionStateUpdater, it leaves needUserConsent untouched.
 */
package app.workflow

import app.network.MbpService
import com.microblink.platform.manager.ErrorReason

/**
 * Updates the ViewModel state from the outcome of a workflow request and clears the loading flag.
 */
internal object ResultStateUpdater {
    operator fun invoke(viewModel: VerificationManager, outcome: MbpService.StartResult) {
        viewModel.uiState.value = when (outcome) {
            is MbpService.StartResult.Failed -> viewModel.uiState.value.copy(error = ErrorReason.VerificationNotAvailable)
            MbpService.StartResult.NoNetworkConnection -> viewModel.uiState.value.copy(error = ErrorReason.NoInternetConnection)
            is MbpService.StartResult.Success -> viewModel.uiState.value.copy(
                stepInfo = buildStepInfo(outcome.workflowInfo)
            )
        }
        // This is a separate second write, so loading becomes false for every outcome, after the
        // error or step info is set.
        viewModel.uiState.value = viewModel.uiState.value.copy(loading = false)
    }
}
