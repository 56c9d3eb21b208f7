package app.workflow

import app.network.MbpService
import com.microblink.platform.manager.ErrorReason

/**
 * Updates the ViewModel state from the outcome of a workflow request.
 * Surfaces the returned step info so UI can show the next step / error,
 * and on success also clears the consent request.
 */
internal object InitSessionStateUpdater {
    operator fun invoke(viewModel: VerificationManager, outcome: MbpService.StartResult) {
        // Only success clears needUserConsent. On either failure it is kept, so the UI still has it
        // alongside the error.
        viewModel.uiState.value = when (outcome) {
            is MbpService.StartResult.Failed -> viewModel.uiState.value.copy(error = ErrorReason.VerificationNotAvailable)
            MbpService.StartResult.NoNetworkConnection -> viewModel.uiState.value.copy(error = ErrorReason.NoInternetConnection)
            is MbpService.StartResult.Success -> viewModel.uiState.value.copy(
                stepInfo = buildStepInfo(outcome.workflowInfo),
                needUserConsent = false
            )
        }
        // Applied to the state just written, so loading ends after every outcome, including
        // failures.
        viewModel.uiState.value = viewModel.uiState.value.copy(loading = false)
    }
}
