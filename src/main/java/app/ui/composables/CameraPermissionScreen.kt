/*
 * Gates the camera-based capture steps behind the camera runtime permission and, once it is
 * granted, starts the scanning activity that matches the step. CameraPermissionScreen keeps the
 * granted flag in remembered state and refreshes it from the permission launcher's result and on
 * every lifecycle start. While the flag is false it requests the permission and shows the denied
 * screen; while it is true it dispatches on the step type to one of three launcher composables or
 * to the face-match callback. Each launcher composable registers an activity-result launcher,
 * builds SDK settings from the step's license key, kiosk flag and UI settings, and starts the
 * activity from an effect. Its result callback always calls navigateUp first and forwards only a
 * successful result; in kiosk mode all three scanners use the front camera.
 */
package app.ui.composables

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleStartEffect
import app.model.AnonymizationLevel
import app.model.AnonymizationSettings
import com.microblink.blinkcard.MicroblinkSDK
import com.microblink.blinkcard.activity.result.ResultStatus
import com.microblink.blinkcard.activity.result.contract.MbScan
import com.microblink.blinkcard.entities.recognizers.RecognizerBundle
import com.microblink.blinkcard.entities.recognizers.blinkcard.BlinkCardAnonymizationMode
import com.microblink.blinkcard.entities.recognizers.blinkcard.BlinkCardAnonymizationSettings
import com.microblink.blinkcard.entities.recognizers.blinkcard.BlinkCardRecognizer
import com.microblink.blinkcard.entities.recognizers.blinkcard.CardNumberAnonymizationSettings
import com.microblink.blinkcard.hardware.camera.CameraType
import com.microblink.blinkcard.uisettings.BlinkCardUISettings
import com.microblink.blinkid.core.BlinkIdSdkSettings
import com.microblink.blinkid.core.session.BlinkIdScanningResult
import com.microblink.blinkid.core.session.BlinkIdSessionSettings
import com.microblink.blinkid.core.settings.CroppedImageSettings
import com.microblink.blinkid.core.settings.ScanningSettings
import com.microblink.blinkid.ux.contract.BlinkIdScanActivityColors
import com.microblink.blinkid.ux.contract.BlinkIdScanActivityResultStatus
import com.microblink.blinkid.ux.contract.BlinkIdScanActivitySettings
import com.microblink.blinkid.ux.contract.MbBlinkIdScan
import com.microblink.blinkidverify.core.BlinkIdVerifySdkSettings
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import com.microblink.blinkidverify.ux.result.contract.ActivityResultStatus
import com.microblink.blinkidverify.ux.result.contract.BlinkIdVerifyActivityColors
import com.microblink.blinkidverify.ux.result.contract.BlinkIdVerifyActivitySettings
import com.microblink.blinkidverify.ux.result.contract.MbBlinkIdVerifyCapture
import com.microblink.platform.R
import com.microblink.platform.MicroblinkPlatformUiSettings
import com.microblink.platform.manager.BlinkCard
import com.microblink.platform.manager.BlinkId
import com.microblink.platform.manager.DocVer
import com.microblink.platform.manager.FaceMatch
import com.microblink.platform.manager.Form
import com.microblink.platform.manager.Step
import com.microblink.platform.ui.theme.LocalDeviceInfo
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformImages
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography
import com.microblink.ux.camera.CameraLensFacing
import com.microblink.ux.camera.CameraSettings
import ui.common.TextButton

/**
 * Entry point for a camera step. It is recomposed whenever the granted flag flips, which swaps
 * between the scanner branch and the denied branch. Form steps must be routed elsewhere before
 * reaching this screen.
 */
@Composable
internal fun CameraPermissionScreen(
    destinationStep: Step,
    navigateUp: () -> Unit,
    activity: Activity,
    launchFaceMatch: (licenseKey: String) -> Unit,
    onBlinkIdResult: (BlinkIdScanningResult) -> Unit,
    onDocVerResult: (BlinkIdVerifyCaptureResult) -> Unit,
    onBlinkCardResult: (data: Intent?, anonymization: AnonymizationSettings, sendCardImages: Boolean) -> Unit,
    uiSettings: MicroblinkPlatformUiSettings,
) {
    // Read here during composition because the BlinkCard launcher needs a Context inside a
    // coroutine effect, where composition locals cannot be read.
    val blinkCardResultContext = LocalContext.current
    // The initial value is computed once per remembered instance, so a grant made while the screen
    // is away is picked up only by the start effect below.
    val isCameraPermissionGranted = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                activity, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        )
    }
    // The contract delivers true when the user grants the permission. Writing it to the state
    // recomposes the screen into the scanner branch without any other call.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        isCameraPermissionGranted.value = it
    }

    // Keyed on Unit, so the block is not restarted by recomposition; it runs on each ON_START of
    // the lifecycle owner, including the return from the system settings page.
    LifecycleStartEffect(Unit) {
        // Re-check the permission whenever the screen starts, it may have changed in Settings meanwhile.
        isCameraPermissionGranted.value = ContextCompat.checkSelfPermission(
            activity, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        // Nothing needs undoing on stop, but the builder requires this terminal call.
        onStopOrDispose {}
    }

    // Only one branch is in composition at a time, so effects in the other branch are disposed and
    // restart if that branch is entered again.
    if (isCameraPermissionGranted.value) {
        // Each scanner branch passes the step's own license key and kiosk flag, so the same screen
        // serves every camera step.
        when (destinationStep) {
            is DocVer -> {
                launchDocVerCapture(
                    licenseKey = destinationStep.licenseKey,
                    showOnboardingDialog = destinationStep.showOnboardingDialog,
                    onDocVerResult = onDocVerResult,
                    uiSettings = uiSettings,
                    navigateUp = navigateUp,
                    isKioskModeEnabled = destinationStep.isKioskModeEnabled,
                )
            }

            is BlinkCard -> {
                launchBlinkCardScan(
                    onBlinkCardResult = onBlinkCardResult,
                    context = blinkCardResultContext,
                    licenseKey = destinationStep.licenseKey,
                    anonymizationSettings = destinationStep.anonymizationSettings,
                    sendCardImages = destinationStep.sendCardImages,
                    navigateUp = navigateUp,
                    isKioskModeEnabled = destinationStep.isKioskModeEnabled,
                )
            }

            is BlinkId -> {
                launchBlinkIdScan(
                    licenseKey = destinationStep.licenseKey,
                    showOnboardingDialog = destinationStep.showOnboardingDialog,
                    onBlinkIdResult = onBlinkIdResult,
                    uiSettings = uiSettings,
                    navigateUp = navigateUp,
                    isKioskModeEnabled = destinationStep.isKioskModeEnabled,
                )
            }
            is FaceMatch -> {
                // Face match is started through the caller's callback, once; this screen registers
                // no launcher for it.
                LaunchedEffect(Unit) { launchFaceMatch(destinationStep.licenseKey) }
            }
            is Form -> {
                // Throws IllegalStateException and crashes composition if a Form step is ever
                // routed here.
                error("Form step in CameraPermissionScreen.")
            }
        }
    } else {
        // Asks the system once when the denied branch enters composition. It fires again only if
        // the branch is left and re-entered, for example after a later revocation.
        LaunchedEffect(Unit) { launcher.launch(Manifest.permission.CAMERA) }
        // Shown at the same time as the system dialog, so the user still has a retry or settings
        // path after dismissing it.
        showPermissionDeniedScreen(
            activity = activity,
            navigateUp = navigateUp,
            requestCameraPermission = {
                launcher.launch(Manifest.permission.CAMERA)
            },
        )
    }
}

/**
 * Private launcher for the document verification capture; it composes nothing visible and only
 * starts the SDK activity.
 */
@Composable
private fun launchDocVerCapture(
    licenseKey: String,
    showOnboardingDialog: Boolean,
    onDocVerResult: (BlinkIdVerifyCaptureResult) -> Unit,
    uiSettings: MicroblinkPlatformUiSettings,
    navigateUp: () -> Unit,
    isKioskModeEnabled: Boolean,
) {
    // Registered during composition, as the Activity Result API requires, so it survives
    // recreation and still delivers the result.
    val launcher = rememberLauncherForActivityResult(
        contract = MbBlinkIdVerifyCapture()
    ) { docVerResult ->
        navigateUp()
        // navigateUp above runs for every status, so cancel and errors also leave the screen, with
        // only a log line.
        when (docVerResult.status) {
            ActivityResultStatus.DocumentCaptured -> {
                // A captured status with a null result is dropped silently and the caller's
                // callback is not called.
                docVerResult.result?.let { onDocVerResult(it) }
            }
            ActivityResultStatus.Canceled -> {
                Log.d("MainMbpActivity", "Verify document capture canceled")
            }
            // The license check failed inside the SDK; nothing is forwarded to the caller.
            ActivityResultStatus.ErrorLicenseCheck -> {
                Log.e("MainMbpActivity", "Error initializing Verify SDK")
            }
        }
    }
    // Rebuilt on each recomposition, but the effect below captures the instance from its first
    // run, so later changes to the inputs do not reach the SDK. Primary feeds the overlay and
    // success frame, background feeds the scanning line and splash.
    val verifyActivitySettings = BlinkIdVerifyActivitySettings(
        sdkSettings = BlinkIdVerifySdkSettings(
            licenseKey = licenseKey,
            licensee = "idv"
        ),
        cameraSettings = CameraSettings(
            lensFacing = if (isKioskModeEnabled) {
                // Kiosk mode: the user faces the device, so the front lens is used.
                CameraLensFacing.LensFacingFront
            } else {
                // Default handheld capture uses the rear lens.
                CameraLensFacing.LensFacingBack
            }
        ),
        colorSettings = BlinkIdVerifyActivityColors(
            primaryColor = uiSettings.colorScheme.primary.toArgb(),
            backgroundColor = uiSettings.colorScheme.background.toArgb(),
            onBackgroundColor = uiSettings.colorScheme.onBackground.toArgb(),
            scanningLineColor = uiSettings.colorScheme.background.toArgb(),
            scanningOverlayColor = uiSettings.colorScheme.primary.toArgb(),
            successFrameColor = uiSettings.colorScheme.primary.toArgb(),
            correctSplashColor = uiSettings.colorScheme.background.toArgb(),
        ),
        showOnboardingDialog = showOnboardingDialog,
        typographySettings = uiSettings.documentScanningTypography,
    )
    // Launched from an effect keyed on Unit, so the capture activity starts once, after
    // composition is applied, and not again when the screen recomposes.
    LaunchedEffect(Unit) {
        // Passes the settings to the SDK activity; the outcome arrives in the callback registered
        // above.
        launcher.launch(verifyActivitySettings)
    }
}

/**
 * Unlike the other launchers this one is public. It receives a Context because the legacy
 * BlinkCard SDK takes its license through a static call rather than through the settings object.
 */
@Composable
fun launchBlinkCardScan(
    onBlinkCardResult: (data: Intent?, anonymization: AnonymizationSettings, sendCardImages: Boolean) -> Unit,
    context: Context,
    licenseKey: String,
    anonymizationSettings: AnonymizationSettings,
    sendCardImages: Boolean,
    navigateUp: () -> Unit,
    isKioskModeEnabled: Boolean,
) {
    // MbScan returns the raw result Intent; decoding it is left to the caller, together with the
    // settings needed for that decoding.
    val launcher = rememberLauncherForActivityResult(
        contract = MbScan(),
        onResult = { data ->
            navigateUp()
            when (data.resultStatus) {
                // The anonymization settings and the image flag are passed back unchanged so the
                // caller can treat the result as the scan was configured.
                ResultStatus.FINISHED -> {
                    onBlinkCardResult(
                        data.result,
                        anonymizationSettings,
                        sendCardImages
                    )
                    // Leaves the result lambda right after forwarding the finished result.
                    return@rememberLauncherForActivityResult
                }
                // Cancellation only logs; navigateUp has already run.
                ResultStatus.CANCELLED -> Log.d(
                    "MainMbpActivity", "BlinkCard capture canceled"
                )
                // The SDK reported an exception; logged with the same tag as the other scanners,
                // and nothing is forwarded.
                ResultStatus.EXCEPTION -> Log.e(
                    "MainMbpActivity", "Error initializing BlinkCard SDK"
                )
            }
        }
    )
    // Keyed on Unit like the other scan launchers, so a recomposition does not scan again.
    LaunchedEffect(Unit) {
        // Set inside the effect, before the recognizer is built and the scan launched, so the SDK
        // holds the step's key when scanning starts.
        MicroblinkSDK.setLicenseKey(licenseKey, "idv", context)
        val blinkCardRecognizer = BlinkCardRecognizer()
        // The full card image is returned and also encoded, so it is carried inside the result for
        // the caller.
        blinkCardRecognizer.setReturnFullDocumentImage(true)
        blinkCardRecognizer.setEncodeFullDocumentImage(true)
        // Card numbers that fail validation are still returned instead of making the scan keep
        // trying.
        blinkCardRecognizer.setAllowInvalidCardNumber(true)
        // CVV, owner and expiry are all requested; the anonymization below decides how they are
        // masked.
        blinkCardRecognizer.setExtractCvv(true)
        blinkCardRecognizer.setExtractOwner(true)
        blinkCardRecognizer.setExtractExpiryDate(true)

        val blinkCardAnonymizationSettings = BlinkCardAnonymizationSettings()
        blinkCardAnonymizationSettings.setOwnerAnonymizationMode(
            when (anonymizationSettings.owner) {
                // Only the FullResult level maps to image-only masking of the owner; any other
                // level, for example a lower one, maps to None, so the owner is not masked at all.
                AnonymizationLevel.FullResult -> BlinkCardAnonymizationMode.ImageOnly
                else -> BlinkCardAnonymizationMode.None
            }
        )
        // CVV and IBAN are always masked in the image, whatever the step's settings say.
        blinkCardAnonymizationSettings.setCvvAnonymizationMode(BlinkCardAnonymizationMode.ImageOnly)
        blinkCardAnonymizationSettings.setIbanAnonymizationMode(BlinkCardAnonymizationMode.ImageOnly)
        // The card number is masked in the image, with the visible prefix and suffix digit counts
        // taken straight from the step's settings.
        blinkCardAnonymizationSettings.setCardNumberAnonymizationSettings(
            CardNumberAnonymizationSettings(
                BlinkCardAnonymizationMode.ImageOnly, anonymizationSettings.prefixDigitsVisible,
                anonymizationSettings.suffixDigitsVisible
            )
        )

        // Must be attached before the recognizer is wrapped in the bundle and launched, or the
        // scan runs with the default masking.
        blinkCardRecognizer.setAnonymizationSettings(blinkCardAnonymizationSettings)

        // The bundle holds this single recognizer, so the scan looks for one card only.
        val blinkCardUISettings = BlinkCardUISettings(
            RecognizerBundle(blinkCardRecognizer),
        )

        // Only kiosk mode overrides the camera; otherwise the SDK's default camera settings apply.
        if (isKioskModeEnabled) {
            blinkCardUISettings.setCameraSettings(
                com.microblink.blinkcard.uisettings.CameraSettings.Builder().setType(CameraType.CAMERA_FRONTFACE).build()
            )
        }

        // Starts the scan activity with the fully configured settings.
        launcher.launch(blinkCardUISettings)
    }
}

/**
 * Private launcher for the identity document scan; it mirrors launchDocVerCapture but uses the
 * BlinkID contract and its status values.
 */
@Composable
private fun launchBlinkIdScan(
    licenseKey: String,
    showOnboardingDialog: Boolean,
    onBlinkIdResult: (BlinkIdScanningResult) -> Unit,
    uiSettings: MicroblinkPlatformUiSettings,
    navigateUp: () -> Unit,
    isKioskModeEnabled: Boolean,
) {
    // As with the other scanners, navigateUp runs before the status is checked, so every outcome
    // leaves the screen.
    val launcher = rememberLauncherForActivityResult(
        contract = MbBlinkIdScan()
    ) { result ->
        navigateUp()
        when (result.status) {
            BlinkIdScanActivityResultStatus.DocumentScanned -> {
                // A DocumentScanned status with a null result is ignored rather than forwarded.
                result.result?.let { onBlinkIdResult(it) }
            }
            BlinkIdScanActivityResultStatus.Canceled -> {
                Log.d("MainMbpActivity", "BlinkID capture canceled")
            }
            BlinkIdScanActivityResultStatus.ErrorSdkInit -> {
                // SDK initialisation failed, for example on a license problem; it is logged only.
                Log.e("MainMbpActivity", "Error initializing BlinkID SDK")
            }
        }
    }
    // Also rebuilt on each recomposition, but only the first instance is launched. Unparsed MRZ
    // results are accepted, and cropped document, face and signature images are requested so the
    // result carries them.
    val blinkIdScanActivitySettings = BlinkIdScanActivitySettings(
        sdkSettings = BlinkIdSdkSettings(
            licenseKey = licenseKey,
            licensee = "idv"
        ),
        sessionSettings = BlinkIdSessionSettings(
            scanningSettings = ScanningSettings(
                allowUnparsedMrzResults = true,
                croppedImageSettings = CroppedImageSettings(
                    returnDocumentImage = true,
                    returnFaceImage = true,
                    returnSignatureImage = true
                )
            )
        ),
        typographySettings = uiSettings.documentScanningTypography,
        colorSettings = BlinkIdScanActivityColors(
            primaryColor = uiSettings.colorScheme.primary.toArgb(),
            backgroundColor = uiSettings.colorScheme.background.toArgb(),
            onBackgroundColor = uiSettings.colorScheme.onBackground.toArgb(),
            scanningLineColor = uiSettings.colorScheme.background.toArgb(),
            scanningOverlayColor = uiSettings.colorScheme.primary.toArgb(),
            successFrameColor = uiSettings.colorScheme.primary.toArgb(),
            correctSplashColor = uiSettings.colorScheme.background.toArgb(),
        ),
        showOnboardingDialog = showOnboardingDialog,
        cameraSettings = CameraSettings(
            lensFacing = if (isKioskModeEnabled) {
                // Kiosk mode uses the front lens, matching the other two scanners.
                CameraLensFacing.LensFacingFront
            } else {
                // Handheld default is the rear lens.
                CameraLensFacing.LensFacingBack
            }
        )
    )
    // Launched once after composition is applied, like the other scan launchers.
    LaunchedEffect(Unit) { launcher.launch(blinkIdScanActivitySettings) }
}

/**
 * Stateless denied screen; the caller supplies the retry action, and the settings fallback is
 * decided from the activity at click time.
 */
@Composable
fun showPermissionDeniedScreen(
    activity: Activity,
    navigateUp: () -> Unit,
    requestCameraPermission: () -> Unit,
) {
    // Full-screen column padded for the system bars, with the close button at the top, the message
    // in the middle and the action at the bottom.
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The tablet flag only changes paddings: 24 dp versus 0 dp for the close button, 120 dp
        // versus 16 dp or 20 dp horizontally for the rest.
        val deviceInfo = LocalDeviceInfo.current
        // Close leaves the step through navigateUp without requesting the permission again.
        Button(
            onClick = navigateUp,
            modifier = Modifier
                .padding(start = if (deviceInfo.isTablet) 24.dp else 0.dp)
                .align(Alignment.Start),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent
            ),
            contentPadding = ButtonDefaults.ButtonWithIconContentPadding,
            content = CameraPermissionSingletons.closeIconLambda,
        )
        // weight(1f) makes this column take all the height left between the close button and the
        // action button, centring the image and texts there.
        Column(
            Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = if (deviceInfo.isTablet) 120.dp else 16.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The image resource comes from the platform image theme, so hosts can replace the
            // illustration.
            val theme = LocalMicroblinkPlatformImages.current
            // The title string doubles as the content description for accessibility.
            Image(
                painter = painterResource(theme.cameraPermission),
                contentDescription = stringResource(R.string.mbp_camera_permission_required),
            )

            val typography = LocalMicroblinkPlatformTypography.current
            // The title uses the platform typography, not the Material one.
            Text(
                text = stringResource(R.string.mbp_camera_permission_required),
                modifier = Modifier.padding(vertical = 8.dp),
                textAlign = TextAlign.Center,
                style = typography.cameraPermissionTitle
            )

            // The subtitle colour comes from the Material scheme while its style comes from the
            // platform typography.
            Text(
                text = stringResource(R.string.mbp_camera_permission_required_subtitle),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = typography.cameraPermissionSubtitle,
            )
        }
        // The single action either asks again or opens the app's system settings, depending on
        // whether Android still allows the dialog.
        TextButton(
            modifier = Modifier
                .padding(
                    bottom = 16.dp
                )
                .padding(
                    horizontal = if (deviceInfo.isTablet) 120.dp else 20.dp,
                ),
            onClick = {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.CAMERA
                    )
                ) {
                    // True means the user denied earlier without blocking further prompts, so the
                    // system dialog can still be shown again.
                    requestCameraPermission()
                } else {
                    // Otherwise the dialog would not appear, so the user is sent to this app's
                    // details page in system settings.
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${activity.packageName}"),
                    )
                    // When the user comes back, the start effect in CameraPermissionScreen
                    // re-reads the permission and switches to the scanner if it was granted.
                    activity.startActivity(intent)
                }
            },
            text = R.string.mbp_camera_permission_action,
        )
    }
}
