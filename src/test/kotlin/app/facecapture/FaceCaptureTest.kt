/*
 * Tests the face capture screen and its view model under Robolectric. One test renders the screen,
 * checks that the licence error is logged and the default message shows, and checks that Close
 * calls back. A second test starts a verification against a local backend built from a workflow
 * file, feeds the camera's photo and bundle processors, and checks the navigation command and the
 * upload. A third test drives the detector's result listener through every short description and
 * optional check and reads the text each one shows. showScreen returns the view model held in the
 * activity's store, and the tests drive that instance directly.
 */
package app.facecapture

import android.os.Looper
import android.util.Size
import androidx.activity.ComponentActivity
import androidx.camera.view.PreviewView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.MicroblinkPlatformCancelState
import com.microblink.platform.MicroblinkPlatformConfig
import com.microblink.platform.MicroblinkPlatformConsent
import com.microblink.platform.MicroblinkPlatformProxySettings
import com.microblink.platform.MicroblinkPlatformResult
import com.microblink.platform.MicroblinkPlatformResultListener
import com.microblink.platform.MicroblinkPlatformServiceSettings
import com.microblink.platform.R
import com.microblink.platform.ui.navigation.NavigationChannel
import com.microblink.platform.ui.navigation.NavigationCommand
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.talriria.android.idlive.face.detection.local.LocalFaceDetector
import net.talriria.android.idlive.face.detection.local.model.DetectionResult
import net.talriria.android.idlive.face.detection.model.DetectionShortDescription
import net.talriria.android.idlive.face.detection.model.OptionalCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
class FaceCaptureTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    // Shows the screen past its licence call and its one-second loading screen.
    private fun showScreen(onNavigateUp: () -> Unit = {}): FaceCaptureViewModel {
        // The rule takes one setContent per test, so each test calls showScreen at most once.
        rule.setContent { FaceCaptureScreen("licence-key", onNavigateUp) }
        // Advancing the compose clock by 1500 ms gets past the one-second loading screen with half
        // a second to spare.
        rule.mainClock.advanceTimeBy(1500)
        rule.waitForIdle()
        // ViewModelProvider on the activity returns the instance already in its store, or creates
        // one there.
        return ViewModelProvider(rule.activity)[FaceCaptureViewModel::class.java]
    }

    @Test
    fun licenceIsRefusedAndLoggedThenCloseLeaves() {
        var closed = false
        showScreen { closed = true }
        // ShadowLog keeps log output in memory, so the line written under the view model's tag can
        // be asserted.
        assertTrue(ShadowLog.getLogsForTag("FaceCaptureViewModel").any { it.msg.startsWith("License error") })
        rule.onNodeWithText(rule.activity.getString(R.string.mbp_face_capture_default_message)).assertIsDisplayed()
        // The Close node is found by content description, and its click must reach the
        // onNavigateUp given to showScreen.
        rule.onNodeWithContentDescription("Close").performClick()
        assertTrue(closed)
    }

    // Runs the main looper while the backend answers on IO threads.
    private fun idleUntil(done: () -> Boolean) {
        // The loop runs at most 500 rounds of about 10 ms each, so after roughly five seconds it
        // returns without failing. The caller's next assertion then fails instead.
        repeat(500) {
            // idle runs every task posted to the main looper so far, which lets results posted
            // from other threads be handled.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun photoAndBundleUploadTheSelfie() {
        // The workflow JSON is read from the test resources, and the !! fails right here if the
        // file is missing.
        val backend = StubBackend(javaClass.getResource("/workflows/selfie-form.json")!!.readText())
        // The finally block resets the platform and stops the backend even when an assertion
        // fails, so later tests start clean.
        try {
            val listener = object : MicroblinkPlatformResultListener {
                override fun onVerificationFinished(mbpResult: MicroblinkPlatformResult) = Unit
                override fun onVerificationCanceled(cancelState: MicroblinkPlatformCancelState) = Unit
            }
            val settings = MicroblinkPlatformServiceSettings(
                "wf-selfie-form",
                MicroblinkPlatformProxySettings(backend.url),
                MicroblinkPlatformConsent("user-1", true, isTrainingAllowed = false, givenOn = 0L),
            )
            MicroblinkPlatform.startVerification(rule.activity, MicroblinkPlatformConfig(listener, settings))
            val manager = MicroblinkPlatform.mbpManager!!
            // initialize is launched on the platform's own coroutine context rather than awaited,
            // so the test polls uiState until a step appears.
            CoroutineScope(MicroblinkPlatform.context).launch { manager.initialize() }
            idleUntil { manager.uiState.value.step != null }

            // This view model is built outside any ViewModelStore, so no store clears it when the
            // test ends.
            val viewModel = FaceCaptureViewModel()
            viewModel.startCamera(rule.activity, rule.activity, PreviewView(rule.activity))
            val camera = viewModel.cameraController!!
            // The processors are called directly, so no camera frames are needed.
            camera.photoProcessor!!.process(byteArrayOf(1, 2, 3), Size(3, 1), 0, 90)
            camera.bundleProcessor!!.process(byteArrayOf(9))
            // The screen leaves first, then the selfie goes up.
            assertEquals(NavigationCommand.NavigateUp, NavigationChannel.channel.tryReceive().getOrNull())
            // single() requires that initialization opened exactly one transaction on the backend.
            val transaction = backend.transactions.values.single()
            // tryReceive above does not wait, so NavigateUp had to be queued already; the upload
            // comes later from other threads and is polled for.
            idleUntil { transaction.uploads.isNotEmpty() }
            assertEquals(listOf("FaceMatch"), transaction.uploads)
            assertEquals(1, transaction.current)
        } finally {
            MicroblinkPlatform.reset()
            backend.close()
        }
    }

    @Test
    fun detectionResultsShowTheirStatusTexts() {
        val viewModel = showScreen()
        // The cast fails the test at once if the controller's detector is not a LocalFaceDetector,
        // whose result listener the test calls.
        val detector = viewModel.cameraController!!.detector as LocalFaceDetector
        fun report(description: DetectionShortDescription, check: OptionalCheck?, throttled: Boolean = false) {
            // Moving lastUpdateMark two seconds into the past puts the next result outside the
            // one-second throttle, so it is shown. With throttled = true the mark is left as the
            // last shown result set it.
            if (!throttled) viewModel.lastUpdateMark = TimeSource.Monotonic.markNow() - 2.seconds
            // runOnIdle calls the listener on the main thread once compose is idle, so the next
            // assertion sees the recomposed text.
            rule.runOnIdle { detector.resultListener!!(DetectionResult(description, check)) }
        }
        fun text(name: String): String {
            val res = rule.activity.resources
            // The regex puts an underscore before every capital except the first one, then the key
            // is lowercased. For example, FaceNotFound becomes
            // mbp_face_capture_error_face_not_found.
            val key = "mbp_face_capture_error_" + name.replace(Regex("(?<!^)([A-Z])"), "_$1").lowercase()
            // getIdentifier returns 0 for a missing name, and getString(0) then throws, so every
            // entry tested needs its own string.
            return res.getString(res.getIdentifier(key, "string", rule.activity.packageName))
        }
        // The cases are every short description except Ok with no check, followed by every
        // optional check paired with FaceNotFound.
        val cases = DetectionShortDescription.entries.filter { it != DetectionShortDescription.Ok }.map { it to null } +
            OptionalCheck.entries.map { DetectionShortDescription.FaceNotFound to it }
        for ((description, check) in cases) {
            report(description, check)
            // A failed optional check wins over the short description.
            rule.onNodeWithText(text(check?.name ?: description.name)).assertIsDisplayed()
        }
        // Within a second of the last shown result a new one is dropped.
        report(DetectionShortDescription.TooManyFaces, null, throttled = true)
        // The last case shown was the last optional check, so its text must still be on screen
        // after the dropped TooManyFaces.
        rule.onNodeWithText(text(OptionalCheck.entries.last().name)).assertIsDisplayed()

        // A face found and then lost traces the outline both ways; the camera stays.
        report(DetectionShortDescription.Ok, null)
        report(DetectionShortDescription.FaceNotFound, null)
        rule.onNodeWithText(text("FaceNotFound")).assertIsDisplayed()
        // Once the selfie is taken, the settled trace brings the loading screen.
        report(DetectionShortDescription.Ok, null)
        // The photo is processed after an Ok result. All the test checks is that the Close button
        // has left the tree.
        rule.runOnIdle { viewModel.cameraController!!.photoProcessor!!.process(byteArrayOf(1), Size(1, 1), 0, 90) }
        rule.onNodeWithContentDescription("Close").assertDoesNotExist()
    }
}
