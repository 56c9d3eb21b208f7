/*
 * Runs the verification flow UI in one Compose activity. onCreate initializes the
 * NavigationViewModel and then shows a themed NavHost whose routes are Destination types. Screens
 * do not drive the NavHostController themselves: commands arrive through NavigationChannel.flow,
 * and handleNavAction moves the back stack and switches the system bar appearance. Screen
 * callbacks go to the view model. The activity finishes itself on user cancel, on consent denial,
 * on cancelling from an error with no stepInfo, or after reporting a final verdict to the
 * configured result listener.
 */
package com.microblink.platform.ui.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.MicroblinkPlatformCancelState
import com.microblink.platform.MicroblinkPlatformResult
import com.microblink.platform.manager.Step
import com.microblink.platform.manager.StepInfo
import com.microblink.platform.manager.VerificationStatus
import com.microblink.platform.ui.navigation.Destination
import com.microblink.platform.ui.navigation.NavigationChannel
import com.microblink.platform.ui.navigation.NavigationCommand
import com.microblink.platform.ui.theme.MbpTheme
import effects.NavigationEffect
import app.facecapture.FaceCaptureScreen
import app.form.components.EnlargeImage
import form.AttachmentKind
import form.UiFormField
import form.FormScreen
import form.deleteFile
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import app.ui.composables.CameraPermissionScreen
import app.ui.composables.ErrorScreen
import app.ui.composables.HomeScreen
import app.ui.composables.LoadingScreen
import app.ui.composables.ResultScreen
import app.scan.viewmodel.NavigationViewModel
import kotlin.reflect.typeOf

internal class MainMbpActivity : ComponentActivity() {
    /**
     * The viewModels delegate creates the view model on first access and keeps it across
     * configuration changes.
     */
    private val viewModel by viewModels<NavigationViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content is drawn behind the system bars, which is why most screens below apply
        // systemBarsPadding.
        enableEdgeToEdge()
        // This sets the default night mode for the whole process, so the UI stays in light mode
        // whatever the device setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)

        // This runs on every onCreate, including recreation after a configuration change, and it
        // runs before setContent reads viewModel.manager.
        viewModel.initialize()

        setContent {
            MbpTheme(viewModel.manager.config.mbpUiSettings) {
                mainScaffoldContent()
            }
        }
    }

    @Composable
    private fun mainScaffoldContent() {
        // Full-size layer painted with the theme background
        Box(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {}
        // The controller is remembered across recompositions, so navigation state survives redraws
        // of this content.
        val navController = rememberNavController()
        val view = LocalView.current
        // Each command emitted on the channel is handed to handleNavAction together with this
        // controller and the current View.
        NavigationEffect(NavigationChannel.flow, navController) { action ->
            handleNavAction(navController, this@MainMbpActivity, view, action)
        }
        // The NavHost is drawn on top of the background Box and starts at Destination.default.
        NavHost(
            navController,
            Destination.default,
            Modifier.background(MaterialTheme.colorScheme.background)
        ) {
            registerNavGraph()
        }
    }

    private fun handleNavAction(
        navController: NavHostController,
        activity: Activity,
        view: View,
        command: NavigationCommand
    ) {
        // NavigateTo sets bars for a light background on every destination except EnlargeImage.
        // NavigateUp always restores light-background bars, which also undoes the dark setting
        // when leaving the enlarged image.
        when (command) {
            is NavigationCommand.NavigateTo -> {
                navController.navigate(command.destination) {
                    applySingleTop(command)
                }
                // The enlarged image is shown on a dark background
                if (command.destination is Destination.EnlargeImage) {
                    setLightSystemBars(activity, view, false)
                } else {
                    setLightSystemBars(activity, view, true)
                }
            }

            NavigationCommand.NavigateUp -> {
                navController.navigateUp()
                setLightSystemBars(activity, view, true)
            }
        }
    }

    private fun NavOptionsBuilder.applySingleTop(command: NavigationCommand.NavigateTo) {
        // Because this is set before the command's own options run, a command can override it.
        // With it in place, navigating to the destination already on top does not stack a
        // duplicate.
        launchSingleTop = true

        command.navOptions(this)
    }

    private fun NavGraphBuilder.registerNavGraph() {
        composable<Destination.LoadingScreen> {
            LoadingScreen()
        }

        // A type-safe route with a custom argument type needs a NavType in typeMap. Here StepInfo
        // is read and written as URI-encoded JSON.
        composable<Destination.HomeScreen>(
            typeMap = mapOf(typeOf<StepInfo>() to StepInfoNavType(Json))
        ) {
            homeScreenContent()
        }

        composable<Destination.ErrorScreen> {
            errorScreenContent(it)
        }

        composable<Destination.ResultScreen> {
            resultScreenContent(it)
        }

        // The same applies to routes carrying a Step.
        composable<Destination.CameraPermissionScreen>(
            typeMap = mapOf(typeOf<Step>() to CameraStepNavType(Json))
        ) {
            cameraPermissionContent(it)
        }

        composable<Destination.FaceMatch> {
            faceMatchContent(it)
        }

        composable<Destination.Form> {
            formContent(it)
        }

        composable<Destination.EnlargeImage> {
            enlargeImageContent(it)
        }
    }

    @Composable
    private fun homeScreenContent() {
        // The lambdas are passed by position, so their order must match HomeScreen's parameters:
        // start, cancel, consent change, then deny consent.
        HomeScreen(
            Modifier.systemBarsPadding(),
            {
                viewModel.startVerification()
            },
            {
                cancelByUser()
            },
            {
                viewModel.onConsentChanged(it)
            },
            {
                denyConsent()
            },
            viewModel.manager
        )
    }

    @Composable
    private fun errorScreenContent(backStackEntry: NavBackStackEntry) {
        // toRoute rebuilds the typed destination from the entry's arguments, which gives access to
        // the error reason.
        val destination = backStackEntry.toRoute<Destination.ErrorScreen>()

        ErrorScreen(
            Modifier.systemBarsPadding(),
            destination.reason,
            {
                navigateBackOrCancel()
            },
            {
                // The retry action starts the verification again from the view model.
                viewModel.startVerification()
            }
        )
    }

    private fun cancelByUser() {
        viewModel.cancelVerification(MicroblinkPlatformCancelState.CancelReason.UserCanceled)
        finish()
    }

    private fun denyConsent() {
        viewModel.cancelVerification(MicroblinkPlatformCancelState.CancelReason.ConsentDenied)
        finish()
    }

    private fun navigateBackOrCancel() {
        // When the manager's UI state holds a stepInfo, the error screen only pops back one
        // screen. When stepInfo is null, the whole flow is cancelled as UserCanceled and the
        // activity closes.
        if (viewModel.manager.uiState.value.stepInfo != null) {
            viewModel.navigateUp()
        } else {
            viewModel.cancelVerification(MicroblinkPlatformCancelState.CancelReason.UserCanceled)
            finish()
        }
    }

    @Composable
    private fun resultScreenContent(backStackEntry: NavBackStackEntry) {
        val destination = backStackEntry.toRoute<Destination.ResultScreen>()

        ResultScreen(
            Modifier.systemBarsPadding(),
            destination.verificationResult,
            {
                finishWithResult(destination)
            }
        )
    }

    @Composable
    private fun cameraPermissionContent(backStackEntry: NavBackStackEntry) {
        // The route type is inferred from accessCameraPermission's parameter. Its Step argument is
        // decoded through CameraStepNavType.
        accessCameraPermission(backStackEntry.toRoute())
    }

    @Composable
    private fun accessCameraPermission(
        destination: Destination.CameraPermissionScreen
    ) {
        // Each scan result and face capture launch is forwarded to its own view model method. The
        // same UI settings used by the theme are passed along as well.
        CameraPermissionScreen(
            destination.destinationStep,
            viewModel::navigateUp,
            this@MainMbpActivity,
            viewModel::launchFaceCapture,
            viewModel::onBlinkIdResult,
            viewModel::onDocVerResult,
            viewModel::onBlinkCardResult,
            viewModel.manager.config.mbpUiSettings
        )
    }

    private fun dismissDialog() {
        // update swaps the state atomically through copy, so only loading changes and every other
        // field keeps its current value.
        viewModel.manager.uiState.update {
            it.copy(
                loading = false
            )
        }
    }

    @Composable
    private fun faceMatchContent(backStackEntry: NavBackStackEntry) {
        FaceCaptureScreen(
            backStackEntry.toRoute<Destination.FaceMatch>().license,
            {
                // When face capture closes, the loading flag is cleared first and the screen is
                // then popped.
                dismissDialog()
                viewModel.navigateUp()
            }
        )
    }

    @Composable
    private fun formContent(backStackEntry: NavBackStackEntry) {
        // The form gets three callbacks: back, submit, and opening an image full screen.
        FormScreen(
            Modifier.systemBarsPadding(),
            viewModel::navigateUp,
            viewModel::sendForm,
            viewModel::navigateEnlargeImage,
        )
    }

    @Composable
    private fun enlargeImageContent(backStackEntry: NavBackStackEntry) {
        val destination = backStackEntry.toRoute<Destination.EnlargeImage>()
        // Removing the image clears the matching field. The back action only pops this screen.
        EnlargeImage(
            destination.uri,
            {
                removeImage(destination)
            },
            viewModel::navigateUp,
        )
    }

    // Clears the image field showing this URI and deletes its stored file
    private fun removeImage(destination: Destination.EnlargeImage) {
        // The search takes the first image FileFormField whose userInput equals the shown URI. If
        // two fields hold the same URI, only the first is cleared. If nothing matches, field is
        // null and both steps below are skipped.
        val field = viewModel.manager.formState.value.formFields.find {
            it is UiFormField.FileFormField && it.userInput.value == destination.uri &&
                    it.fileSubtype == AttachmentKind.Image
        } as? UiFormField.FileFormField

        field?.userInput?.value = ""

        // The stored file is deleted only when fileUri holds a value. That string is parsed back
        // into a Uri.
        field?.fileUri?.value?.let {
            deleteFile(Uri.parse(it))
        }
    }

    private fun finishWithResult(screen: Destination.ResultScreen) {
        // This when is used as an expression, so it must cover every VerificationStatus. A new
        // status fails compilation until it is mapped here.
        val verificationResult = when (screen.verificationResult) {
            VerificationStatus.Accept -> MicroblinkPlatformResult.FinishedState.Accept
            VerificationStatus.Reject -> MicroblinkPlatformResult.FinishedState.Reject
            VerificationStatus.Review -> MicroblinkPlatformResult.FinishedState.Review
        }

        val manager = viewModel.manager
        // This needs repository.edgeSettings to be set. A null value throws at the !!, before the
        // listener, reset or finish run.
        manager.config.mbpResultListener.onVerificationFinished(
            MicroblinkPlatformResult(
                verificationResult,
                manager.repository.edgeSettings!!.transactionId,
            )
        )

        // reset runs only after the listener has received the result built from the manager's
        // state, and finish comes last.
        MicroblinkPlatform.reset()
        finish()
    }
}

/**
 * A null activity changes nothing. Otherwise the navigation bar and status bar both get the same
 * value. true means the bars expect a light background, so their icons are drawn dark.
 */
private fun setLightSystemBars(activity: Activity?, view: View, light: Boolean) {
    if (activity != null) {
        WindowCompat.getInsetsController(activity.window, view).isAppearanceLightNavigationBars = light
        WindowCompat.getInsetsController(activity.window, view).isAppearanceLightStatusBars = light
    }
}
