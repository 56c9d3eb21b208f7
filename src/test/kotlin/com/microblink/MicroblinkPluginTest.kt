/*
 * Calls the Cordova plugin through CordovaHostActivity.exec, the same path cordova.exec takes, and
 * checks the lines the host records for each JS callback. scanThrough starts scanDocument against
 * a StubBackend, launches the activity the plugin started so the compose rule can tap through its
 * screens, then pauses and resumes the host and returns the backend's transaction id. Other tests
 * send too few arguments, an unknown action, a canceled activity result, or a crash passed to the
 * default uncaught-exception handler while a scan runs; restoreHandler puts the original handler
 * back after each test.
 */
package com.microblink

import android.app.Activity
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.microblink.platform.MicroblinkPlatformConsent
import com.microblink.platform.R
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/**
 * The plugin in Cordova's own activity and plugin manager, called as the JS bridge calls it; the
 * host prints what each JS callback receives. The start: mvn -B -o test -Dtest='MicroblinkPluginTest#scanDocument*'
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MicroblinkPluginTest {
    /**
     * An empty compose rule attaches to whatever Compose activity is running, here the flow
     * launched through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Captured when the test instance is built, so restoreHandler can undo any handler that a test
     * or the plugin leaves installed.
     */
    private val originalHandler = Thread.getDefaultUncaughtExceptionHandler()
    /**
     * setup() takes the host through create, start and resume, so its web view and plugin manager
     * exist before any exec.
     */
    private val controller = Robolectric.buildActivity(CordovaHostActivity::class.java).setup()
    private val host = controller.get()

    @After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(originalHandler)

    /**
     * Positional arguments follow cordova.exec: workflow id, backend URL and user id, with Scan1
     * as the callback id.
     */
    private fun scan(vararg args: String) = host.exec("Microblink", "scanDocument", "Scan1", *args)

    /**
     * scanDocument against the stand-in backend; in the flow it opens, taps each of [taps] (a text or
     * a content description), then returns to the Cordova activity. Gives the transaction id, if any.
     */
    private fun scanThrough(vararg taps: String) =
        StubBackend("""{"workflowId": "wf", "final": "Approved", "steps": []}""").use { backend ->
            println("Stand-in backend at ${backend.url}")
            scan("wf", backend.url, "user")
            // Robolectric only records the activity the plugin starts; launching that intent here
            // is what puts the flow's Compose content on screen.
            ActivityScenario.launch<ComponentActivity>(shadowOf(host).nextStartedActivity).use {
                for (tap in taps) {
                    // A tap matches either visible text or a content description, so an icon such
                    // as "close" can be tapped too.
                    val node = hasText(tap) or hasContentDescription(tap)
                    // Each screen may appear only after asynchronous loading, so the helper waits
                    // up to ten seconds for the node before clicking it.
                    compose.waitUntil(10_000) { compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
                    compose.onNode(node).performClick()
                }
                // The scenario stays open until the plugin has answered the callback.
                compose.waitUntil(10_000) { host.callbacks.isNotEmpty() }
            }
            // The host goes through pause and resume, as it would when coming back from the flow,
            // then the main looper runs two seconds of posted work before the transaction is read.
            controller.pause().resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // singleOrNull gives null when the backend saw no transaction, or more than one.
            backend.transactions.keys.singleOrNull()
        }

    @Test
    fun scanDocumentRunsTheFlowAndAnswersOnce() {
        val transaction = scanThrough(host.getString(R.string.mbp_home_start_button), host.getString(R.string.mbp_result_done))
        // Exactly one success callback is expected, carrying Accept and the transaction id from
        // the backend.
        assertEquals(listOf("""Scan1 success({"state":"Accept","transactionId":"$transaction"})"""), host.callbacks)
    }

    @Test
    fun scanDocumentCanceledAnswersWithTheCancelReason() {
        scanThrough("close")
        // Closing the flow answers through the error callback, with UserCanceled as cancelReason.
        assertEquals(listOf("""Scan1 error({"message":"canceled","cancelReason":"UserCanceled"})"""), host.callbacks)
    }

    @Test
    fun tooFewArgumentsGiveArgException() {
        // With only two of the three arguments, parsing fails and the error carries type
        // ArgException.
        scan("workflow", "http://127.0.0.1:1")
        assertTrue(host.callbacks.single(), host.callbacks.single().matches(Regex("""Scan1 error\(\{.*"type":"ArgException"}\)""")))
    }

    @Test
    fun subscribeLogsStreamsLaterEntriesAndKeepsItsCallback() {
        // The subscription comes before the scan, so the parse failure of the one-argument scan is
        // streamed to Logs1 as a log entry.
        host.exec("Microblink", "subscribeLogs", "Logs1")
        scan("workflow")
        val logs = host.callbacks.filter { it.startsWith("Logs1 ") }
        assertTrue("Log subscription active" in logs.first() && logs.any { "EXCEPTION parsing args" in it })
        // Every log entry keeps its callback, so the JS side can keep receiving later entries.
        assertTrue(logs.all { it.startsWith("Logs1 success({\"level\"") && it.endsWith("keepCallback") })
    }

    @Test
    fun unknownActionIsNotHandled() {
        // An action the plugin does not know is answered with "Invalid action".
        host.exec("Microblink", "scanPassport", "Cb1")
        assertEquals(listOf("Cb1 error(\"Invalid action\")"), host.callbacks)
    }

    @Test
    fun canceledActivityWhileScanningGivesActivityCanceled() {
        scan("workflow", "http://127.0.0.1:1", "user")
        // Delivers RESULT_CANCELED with no data for the started activity, which must answer
        // ActivityCanceled.
        shadowOf(host).receiveResult(shadowOf(host).nextStartedActivity, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("""Scan1 error({"message":"Scan was canceled","type":"ActivityCanceled"})"""), host.callbacks)
    }

    @Test
    fun projectCrashDuringScanIsAnsweredAndHandlerRestored() {
        val passedOn = mutableListOf<Throwable>()
        val previous = Thread.UncaughtExceptionHandler { _, e -> passedOn += e }
        Thread.setDefaultUncaughtExceptionHandler(previous)
        scan("workflow", "http://127.0.0.1:1", "user")
        // The consent constructor throws for these arguments, giving a real
        // IllegalArgumentException to pass to the handler.
        val crash = runCatching { MicroblinkPlatformConsent("user", isProcessingStoringAllowed = true) }.exceptionOrNull()!!
        // A crash on a new thread during a scan is answered as SdkCrash; the saved handler is put
        // back and is never called.
        thread { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash) }.join()
        assertTrue(host.callbacks.single(), host.callbacks.single().matches(Regex("""Scan1 error\(\{"message":"IllegalArgumentException: .*","type":"SdkCrash"}\)""")))
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler())
        assertTrue(passedOn.isEmpty())

        // A crash on the main thread has ended its looper: it goes on to the saved handler.
        scan("workflow", "http://127.0.0.1:1", "user")
        // A crash on the main looper's thread is instead handed to the saved handler, which is
        // restored here as well.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, crash)
        assertEquals(listOf(crash), passedOn)
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler())
    }
}
