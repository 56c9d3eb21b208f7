/*
 * Turns the verification manager's UI state into screen navigation and runs UI callbacks as
 * coroutine jobs. On creation it collects the manager's uiState and maps each state to at most one
 * navigation command. Each public callback launches a small handler object in viewModelScope, so
 * that work is cancelled when the view model is cleared. Cancellation is the one exception and
 * runs in GlobalScope. Construction throws if the platform manager is not set, so the platform
 * must be initialized before this view model is created.
 */
package app.scan.viewmodel

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.AnonymizationSettings
import app.workflow.CancelSessionAction
import app.workflow.MbpState
import app.workflow.VerificationManager
import com.microblink.blinkid.core.session.BlinkIdScanningResult
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.MicroblinkPlatformCancelState
import com.microblink.platform.manager.BlinkCard
import com.microblink.platform.manager.BlinkId
import com.microblink.platform.manager.DocVer
import com.microblink.platform.manager.FaceMatch
import com.microblink.platform.manager.Form
import com.microblink.platform.ui.navigation.Destination
import com.microblink.platform.ui.navigation.NavigationChannel
import com.microblink.platform.ui.navigation.NavigationCommand
import com.microblink.platform.ui.navigation.Navigator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class NavigationViewModel : ViewModel() {
    /**
     * This is the same object as NavigationChannel. The collector below sometimes calls
     * navigator.navigate and sometimes sends to NavigationChannel.channel directly.
     */
    internal val navigator: Navigator = NavigationChannel

    /**
     * This is read once at construction. A null platform manager throws IllegalStateException
     * here, which fails creation of the view model.
     */
    val manager: VerificationManager = MicroblinkPlatform.mbpManager
        ?: throw IllegalStateException("MicroblinkPlatformManager is not initialized.")

    init {
        // State contains the destination to a UI
        viewModelScope.launch {
            // This runs for the view model's whole lifetime. Every emitted state goes to
            // NavigationEventCollector, so screens change only in response to uiState.
            manager.uiState.collect(NavigationEventCollector(this@NavigationViewModel))
        }
    }

    // The activity passes these as plain callbacks, so each runs its body in viewModelScope.
    fun initialize() {
        // Nothing navigates here directly. Any screen change follows from what uiState then emits
        // to the collector started in init.
        viewModelScope.launch { ManagerStartCoroutine(this@NavigationViewModel)() }
    }

    fun startVerification() {
        viewModelScope.launch { ResetSessionHandler(this@NavigationViewModel).reset() }
    }

    fun onConsentChanged(allowTraining: Boolean) {
        viewModelScope.launch { ConfirmAndNotifyAction(this@NavigationViewModel, allowTraining).execute() }
    }

    fun navigateUp() {
        viewModelScope.launch { DismissEventSender(this@NavigationViewModel).execute() }
    }

    fun launchFaceCapture(licenseKey: String) {
        viewModelScope.launch { FaceMatchNavigation(this@NavigationViewModel, licenseKey)() }
    }

    fun onBlinkIdResult(result: BlinkIdScanningResult) {
        viewModelScope.launch { BlinkIdResultHandler(this@NavigationViewModel, result).handle() }
    }

    fun onDocVerResult(result: BlinkIdVerifyCaptureResult) {
        viewModelScope.launch { VerifyCaptureHandler(this@NavigationViewModel, result).handle() }
    }

    // The processor launches its own upload.
    fun onBlinkCardResult(data: Intent?, anonymization: AnonymizationSettings, sendCardImages: Boolean) {
        BlinkCardResultProcessor(data, anonymization, this, sendCardImages).process()
    }

    fun sendForm(context: Context) {
        viewModelScope.launch { FormSubmissionJob(this@NavigationViewModel, context).submit() }
    }

    fun navigateEnlargeImage(uri: String) {
        viewModelScope.launch { EnlargeImageAction(this@NavigationViewModel, uri).execute() }
    }

    fun cancelVerification(cancelReason: MicroblinkPlatformCancelState.CancelReason) {
        // The session cancel runs in GlobalScope, so it is not cancelled when viewModelScope is.
        // The listener below is notified at once, without waiting for that job.
        GlobalScope.launch {
            CancelSessionAction(manager, cancelReason)()
        }
        // The transaction id passed to the listener is null when the repository has no edge
        // settings.
        manager.config.mbpResultListener
            .onVerificationCanceled(
                MicroblinkPlatformCancelState(
                    manager.repository.edgeSettings?.transactionId,
                    cancelReason
                )
            )
    }

    private class NavigationEventCollector(val viewModel: NavigationViewModel) : FlowCollector<MbpState> {
        override suspend fun emit(value: MbpState) = value.handleState()

        /**
         * States are checked in a fixed priority: loading, then error, then verification status,
         * then step, then stepInfo. Only the first match navigates. For example, a state with
         * loading = true and a non-null error shows the loading screen and ignores the error.
         */
        private suspend fun MbpState.handleState() {
            if (loading) {
                return viewModel.navigator.navigate(Destination.LoadingScreen)
            } else if (error != null) {
                return NavigationChannel.channel.send(
                    NavigationCommand.NavigateTo(Destination.ErrorScreen(error)) {
                        popUpTo(Destination.LoadingScreen::class) { inclusive = true }
                    }
                )
            } else if (verificationStatus != null) {
                // The result screen pops everything up to and including the home screen.
                return NavigationChannel.channel.send(
                    NavigationCommand.NavigateTo(Destination.ResultScreen(verificationStatus)) {
                        popUpTo(Destination.HomeScreen::class) { inclusive = true }
                    }
                )
            } else if (step != null) {
                // BlinkId, DocVer, BlinkCard and FaceMatch steps all open the camera permission
                // screen with the step attached. Each keeps the home screen on the stack, since
                // inclusive is false.
                when (step) {
                    is BlinkId -> NavigationChannel.channel.send(
                        NavigationCommand.NavigateTo(Destination.CameraPermissionScreen(step)) {
                            popUpTo(Destination.HomeScreen::class) { inclusive = false }
                        }
                    )
                    is DocVer -> NavigationChannel.channel.send(
                        NavigationCommand.NavigateTo(Destination.CameraPermissionScreen(step)) {
                            popUpTo(Destination.HomeScreen::class) { inclusive = false }
                        }
                    )
                    is BlinkCard -> NavigationChannel.channel.send(
                        NavigationCommand.NavigateTo(Destination.CameraPermissionScreen(step)) {
                            popUpTo(Destination.HomeScreen::class) { inclusive = false }
                        }
                    )
                    is Form -> viewModel.navigator.navigate(Destination.Form) {
                        popUpTo(Destination.HomeScreen::class) { inclusive = false }
                    }
                    is FaceMatch -> NavigationChannel.channel.send(
                        NavigationCommand.NavigateTo(Destination.CameraPermissionScreen(step)) {
                            popUpTo(Destination.HomeScreen::class) { inclusive = false }
                        }
                    )
                }
            } else if (stepInfo != null) {
                viewModel.navigator.navigate(Destination.HomeScreen) {
                    popUpTo(INITIAL_STEP)
                }
            }
        }
    }

    private companion object {
        /**
         * This is the integer pop target passed to popUpTo when a state carries only step info.
         */
        const val INITIAL_STEP = 0
    }
}
