/*
 * Runs a selfie capture screen. startCamera builds a local face detector and a camera controller
 * on the given preview, and the controller's callbacks feed this view model. Detection results are
 * throttled and mapped to a FaceCaptureError in stateFlow for the UI. A captured photo is held in
 * pendingImage until the bundle callback navigates up and starts verification with both the photo
 * and the bundle. Lifecycle callbacks open, pause and close the camera and clear the held photo.
 */
package app.facecapture

import android.content.Context
import android.util.Log
import android.util.Size
import androidx.camera.view.PreviewView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.workflow.SelfieUpload
import app.workflow.VerificationManager
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.ui.navigation.NavigationChannel
import com.microblink.platform.ui.navigation.NavigationCommand
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.talriria.android.idlive.face.camera.process.ImageProcessor
import net.talriria.android.idlive.face.detection.local.FaceDetectorOptions
import net.talriria.android.idlive.face.detection.local.LocalFaceDetector
import net.talriria.android.idlive.face.detection.local.model.DetectionResult
import net.talriria.android.idlive.face.detection.model.DetectionShortDescription
import net.talriria.android.idlive.face.detection.model.OptionalCheck
import net.talriria.android.idlive.face.iad.camera.controller.IadCameraController
import net.talriria.android.idlive.face.iad.camera.controller.IadOptions
import net.talriria.android.idlive.face.iad.camera.process.BundleProcessor

/**
 * Every lifecycle callback acts through cameraController with null-safe calls, so each one does
 * nothing until startCamera has run.
 */
internal class FaceCaptureViewModel : ViewModel(), DefaultLifecycleObserver {

    // Flow with UI state.
    val stateFlow = MutableStateFlow(FaceCaptureState.initial)

    // Detection controller API.
    var cameraController: IadCameraController? = null

    // The captured selfie image, sent to verification.
    private var pendingImage: ByteArray? = null

    // Tracking face detection.
    private var faceDetector: LocalFaceDetector? = null

    // Platform verification manager, resolved lazily.
    private val mbpManager: VerificationManager? by lazy { getMbpManager() }

    // Platform-provided coroutines scope.
    private val scope = CoroutineScope(MicroblinkPlatform.context)

    // To prevent flooding UI with updates, detection updates are allowed only every second.
    var lastUpdateMark = TimeSource.Monotonic.markNow()

    // Custom navigation.
    private val navigator = NavigationChannel

    /**
     * Each call builds a new detector and a new controller and replaces both references.
     */
    fun startCamera(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        previewView: PreviewView
    ) {
        // Enable all optional face detection checks.
        val supportedChecks = OptionalCheck.entries
        // All OptionalCheck entries are enabled, so any of them can appear in
        // DetectionResult.optionalCheck.
        val detectorOptions = FaceDetectorOptions.createFaceDetectorOptions(supportedChecks)
        faceDetector = LocalFaceDetector(context, detectorOptions)

        // Camera controller producing a normal-size payload bundle.
        val idOptions = IadOptions.createIadOptions(IadOptions.PayloadSize.Normal)
        // faceDetector was assigned on the line above, so the !! cannot throw here.
        cameraController = IadCameraController(faceDetector!!, previewView, lifecycleOwner, idOptions)
            .apply {
                setOnCameraErrorListener(::onCameraError)
                setPhotoProcessor(
                    // Called when a selfie photo has been captured.
                    object : ImageProcessor {
                        override fun process(data: ByteArray, size: Size, exifOrientation: Int, quality: Int) {
                            // The photo stays held until the bundle callback reads it. Lifecycle
                            // callbacks reset it to null, and then a later bundle starts no
                            // verification.
                            pendingImage = data
                            // This replaces the whole state, which drops any detection error shown
                            // so far.
                            stateFlow.value = FaceCaptureState(isProcessing = true, error = null)
                        }
                    }
                )
                setBundleProcessor(
                    // Called with the encoded bundle, which is sent for verification along with the photo.
                    object : BundleProcessor {
                        // The work runs in the platform scope. Verification starts only if
                        // pendingImage and mbpManager are both non-null; otherwise only the
                        // navigation happens. upload is passed as a function reference, so
                        // runVerification decides when it runs.
                        override fun process(bundle: ByteArray) {
                            // Launch in the platform scope.
                            scope.launch {
                                // Navigate up.
                                navigator.channel.send(NavigationCommand.NavigateUp)

                                // Start the verification process if a photo has been captured.
                                pendingImage?.let { image ->
                                    mbpManager?.let { manager ->
                                        manager.runVerification(
                                            isInitialStep = false,
                                            resumeFirstStep = SelfieUpload(
                                                uploadClient = manager,
                                                selfieBytes = image,
                                                encryptedBytes = bundle
                                            )::upload
                                        )
                                    }
                                }
                            }
                        }
                    }
                )
                setOnDetectionErrorListener(::onDetectionError)
            }

        // Use this to republish detection events from library.
        faceDetector?.setOnDetectionResultListener(::updateDetectionState)
    }

    /**
     * Errors are only logged and stateFlow is left unchanged, so the UI keeps its last state.
     */
    private fun onCameraError(error: Exception) {
        Log.e(TAG, "Camera error: ${error.message}")
    }

    private fun onDetectionError(error: Exception) {
        Log.e(TAG, "Camera error: ${error.message}")
    }

    // Map detection result to UI state.
    private fun updateDetectionState(result: DetectionResult) {
        Log.d(TAG, "detection state: ${result.shortDescription.name}, ${result.optionalCheck}")

        // Throttle UI updates to up to once a second regardless of how often this callback fires.
        val now = TimeSource.Monotonic.markNow()
        // The check is strict, and the mark starts when the view model is created. With the mark
        // at 0 s, results at 0.4 s and 1.0 s are dropped. A result at 1.2 s is applied and moves
        // the mark to 1.2 s. After that, 1.9 s is dropped and 2.3 s is applied. Dropped results
        // are not queued.
        if (now - lastUpdateMark > 1.seconds) {
            val currentState = stateFlow.value
            val optionalCheck = result.optionalCheck
            // A reported optional check takes precedence, so the short description is ignored,
            // even when it is Ok.
            val detectionState = if (optionalCheck != null) {
                when(optionalCheck) {
                    OptionalCheck.EyesClosed -> FaceCaptureError.EyesClosed
                    OptionalCheck.DarkImage -> FaceCaptureError.DarkImage
                    OptionalCheck.FaceBlurry -> FaceCaptureError.FaceBlurry
                    OptionalCheck.MouthOpen -> FaceCaptureError.MouthOpen
                    OptionalCheck.SunglassesDetected -> FaceCaptureError.SunglassesDetected
                    OptionalCheck.FaceNotCentered -> FaceCaptureError.FaceNotCentered
                }
            } else {
                // Each description maps to the FaceCaptureError of the same name. Because this
                // when has no else branch, it must cover every DetectionShortDescription entry to
                // compile.
                when(result.shortDescription) {
                    DetectionShortDescription.Ok -> FaceCaptureError.Ok
                    DetectionShortDescription.TooManyFaces -> FaceCaptureError.TooManyFaces
                    DetectionShortDescription.FaceNotFound -> FaceCaptureError.FaceNotFound
                    DetectionShortDescription.FaceTooSmall -> FaceCaptureError.FaceTooSmall
                    DetectionShortDescription.FaceCropped -> FaceCaptureError.FaceCropped
                    DetectionShortDescription.FaceAngled -> FaceCaptureError.FaceAngled
                    DetectionShortDescription.FaceOccluded -> FaceCaptureError.FaceOccluded
                    DetectionShortDescription.FaceTooClose -> FaceCaptureError.FaceTooClose
                    DetectionShortDescription.FaceCloseToBorder -> FaceCaptureError.FaceCloseToBorder
                    DetectionShortDescription.FaceMoving -> FaceCaptureError.FaceMoving
                    DetectionShortDescription.Undefined -> FaceCaptureError.Undefined
                    DetectionShortDescription.FaceNotCentered -> FaceCaptureError.FaceNotCentered
                }
            }
            // copy keeps isProcessing, so a detection update that comes after a capture leaves the
            // processing flag set.
            stateFlow.value = currentState.copy(error = detectionState)
            lastUpdateMark = now
        }
    }

    /**
     * This is called only through the lazy mbpManager property. The platform value is read once,
     * on first use, and that result is kept even if it is null.
     */
    @JvmName("resolveMbpManager")
    private fun getMbpManager(): VerificationManager? = MicroblinkPlatform.mbpManager

    /**
     * This releases both the controller and the detector, which startCamera created.
     */
    override fun onCleared() {
        super.onCleared()
        pendingImage = null
        cameraController?.close()
        faceDetector?.close()
    }

    /**
     * Each resume resets the UI to the initial state and drops any held photo.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Resume camera preview once UI is visible again.
        cameraController?.startPreview()
        stateFlow.value = FaceCaptureState.initial
        pendingImage = null
    }

    /**
     * Only the preview stops here; the camera stays open until onStop.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Pause camera preview when UI is hidden.
        cameraController?.stopPreview()
        pendingImage = null
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        cameraController?.openCamera()
    }

    /**
     * The camera is closed on every stop, so onStart has to reopen it.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        cameraController?.close()
        pendingImage = null
    }

    companion object {
        private const val TAG = "CameraControllerViewModel"
    }
}
