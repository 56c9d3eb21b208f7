/*
 * Face-capture screen that sets a face-detector license, shows a loading screen for a fixed delay,
 * and then shows a live camera preview with a detection overlay, a status message, a success icon
 * and a close button. Everything it draws comes from the view model's state flow; the screen
 * itself holds only the isLoading flag. That flag is cleared once after startup and set again by
 * back, by the close button, and by the overlay when a successful capture's animation ends. When
 * the camera content first appears, it starts the camera, registers the view model as a lifecycle
 * observer and launches detection, in that order.
 */
package app.facecapture

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.camera.view.PreviewView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.composables.LoadingScreen
import com.microblink.platform.R
import com.microblink.platform.ui.theme.LocalDeviceInfo
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.talriria.face.iad.capture.License
import net.talriria.face.iad.capture.LicenseException
import net.talriria.face.iad.capture.LicenseType

@Composable
fun FaceCaptureScreen(license: String, onNavigateUp: () -> Unit) {
    val viewModel: FaceCaptureViewModel = viewModel()
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // The two AnimatedVisibility blocks below use opposite values of this flag, so the loading
    // screen and the camera content replace each other, cross-fading during the switch.
    val isLoading = remember { mutableStateOf(true) }

    // Keyed on Unit, so it runs once while this screen stays in composition. A LicenseException is
    // only logged, so the loading screen still clears after the delay and the camera content
    // appears either way.
    LaunchedEffect(Unit) {
        try {
            License.setLicense(license, LicenseType.FaceDetector)
        } catch (e: LicenseException) {
            Log.e("FaceCaptureViewModel", "License error: ${e.message}")
        }
        // The one-second wait starts only after setLicense returns, so the loading screen stays up
        // for at least that long.
        delay(1000)
        isLoading.value = false
    }

    // The flow is collected only while the lifecycle is at least STARTED, so the state stops
    // updating while the screen is in the background.
    val state = viewModel.stateFlow.collectAsStateWithLifecycle()

    // Setting isLoading first makes the loading screen fade in over the camera while navigation
    // happens.
    BackHandler {
        isLoading.value = true
        onNavigateUp()
    }

    AnimatedVisibility(
        visible = isLoading.value,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // System-bar padding applies only before success; after a capture, the loading screen
        // fills the whole window without insets.
        LoadingScreen(
            modifier = if (!state.value.isSuccess) Modifier.systemBarsPadding() else Modifier
        )
    }

    AnimatedVisibility(
        visible = !isLoading.value,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // AnimatedVisibility removes this content after its exit animation finishes. Showing it
        // again therefore creates a new PreviewView and runs the startup effect below again.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // remember keeps one PreviewView across recompositions, so the view that AndroidView
            // displays is the same one handed to startCamera.
            val previewView = remember {
                PreviewView(context)
            }
            AndroidView(
                factory = { previewView },
                modifier = Modifier.fillMaxSize()
            )
            // Detection is launched in viewModelScope rather than in this effect's coroutine. It
            // is therefore not cancelled when this content leaves composition, only when the view
            // model is cleared.
            LaunchedEffect(Unit) {
                viewModel.startCamera(context, lifecycleOwner, previewView)
                lifecycleOwner.lifecycle.addObserver(viewModel)
                viewModel.viewModelScope.launch {
                    viewModel.startDetection()
                }
            }

            // When the outline trace settles after the selfie is taken, the loading screen covers
            // the upload; the bundle processor navigates on. A trace that settles before that, or
            // as the face is lost, keeps the camera shown.
            FaceCaptureOverlay(
                faceCaptureState = state.value,
                onAnimationDone = {
                    if (state.value.isSuccess) isLoading.value = true
                }
            )

            // On an 800dp-tall screen the bottom padding is 560dp, which lifts the centered text
            // well above the middle of the preview.
            Text(
                text = when {
                    // A non-null error wins over the success and default messages; Ok yields
                    // empty text.
                    state.value.error != null -> {
                        // Every FaceCaptureError value maps to its own string resource; Ok and
                        // null both show nothing.
                        when (state.value.error) {
                            FaceCaptureError.Ok -> ""
                            FaceCaptureError.TooManyFaces -> context.getString(R.string.mbp_face_capture_error_too_many_faces)
                            FaceCaptureError.FaceNotFound -> context.getString(R.string.mbp_face_capture_error_face_not_found)
                            FaceCaptureError.FaceTooSmall -> context.getString(R.string.mbp_face_capture_error_face_too_small)
                            FaceCaptureError.FaceCropped -> context.getString(R.string.mbp_face_capture_error_face_cropped)
                            FaceCaptureError.FaceAngled -> context.getString(R.string.mbp_face_capture_error_face_angled)
                            FaceCaptureError.FaceOccluded -> context.getString(R.string.mbp_face_capture_error_face_occluded)
                            FaceCaptureError.FaceTooClose -> context.getString(R.string.mbp_face_capture_error_face_too_close)
                            FaceCaptureError.FaceCloseToBorder -> context.getString(R.string.mbp_face_capture_error_face_close_to_border)
                            FaceCaptureError.FaceMoving -> context.getString(R.string.mbp_face_capture_error_face_moving)
                            FaceCaptureError.Undefined -> context.getString(R.string.mbp_face_capture_error_undefined)
                            FaceCaptureError.EyesClosed -> context.getString(R.string.mbp_face_capture_error_eyes_closed)
                            FaceCaptureError.DarkImage -> context.getString(R.string.mbp_face_capture_error_dark_image)
                            FaceCaptureError.FaceBlurry -> context.getString(R.string.mbp_face_capture_error_face_blurry)
                            FaceCaptureError.MouthOpen -> context.getString(R.string.mbp_face_capture_error_mouth_open)
                            FaceCaptureError.SunglassesDetected -> context.getString(R.string.mbp_face_capture_error_sunglasses_detected)
                            FaceCaptureError.FaceNotCentered -> context.getString(R.string.mbp_face_capture_error_face_not_centered)
                            null -> ""
                        }
                    }

                    // The default prompt shows only when there is no error and no success yet.
                    // Success with no error leaves the text empty.
                    !state.value.isSuccess -> context.getString(R.string.mbp_face_capture_default_message)
                    else -> ""
                },
                style = LocalMicroblinkPlatformTypography.current.faceCaptureStatus,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        bottom = (LocalConfiguration.current.screenHeightDp * 0.7).dp
                    ),
                color = MaterialTheme.colorScheme.onPrimary
            )

            // The checkmark scales in at the center once isSuccess turns true. It shows on top of
            // the preview until the overlay's callback brings back the loading screen.
            AnimatedVisibility(
                visible = state.value.isSuccess,
                modifier = Modifier.align(Alignment.Center),
                enter = scaleIn()
            ) {
                // The icon is 100dp × 1.75 = 175dp square.
                Icon(
                    painter = painterResource(R.drawable.mbp_face_capture_success),
                    contentDescription = "Selfie Captured Successfully",
                    tint = Color.Green,
                    modifier = Modifier.size(100.dp * 1.75f)
                )
            }

            // Behaves like the back handler: the loading screen is shown first, then the screen
            // navigates up.
            Button(
                onClick = {
                    isLoading.value = true
                    onNavigateUp()
                },
                modifier = Modifier
                    .statusBarsPadding()
                    .then(
                        if (LocalDeviceInfo.current.isTablet) {
                            // The extra start inset applies only on tablets.
                            Modifier.padding(start = 24.dp)
                        } else {
                            // Phones get no extra start padding, only the status-bar inset.
                            Modifier
                        }
                    ),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    tint = Color.Green
                )
            }
        }
    }
}
