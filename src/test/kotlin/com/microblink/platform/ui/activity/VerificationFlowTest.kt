/*
 * Runs the verification flow's Compose screens the way a host app starts them. ExampleHostActivity
 * is built with an intent carrying the StubBackend URL, the workflow id and the consent flag, and
 * the activity it starts is launched through ActivityScenario so the compose rule can reach it.
 * Each test builds a workflow from the step JSON strings, taps through screens by resource text or
 * content description, and checks the backend's transactions and sessionCancels, the callbacks the
 * host collected, and whether the flow activity is finishing. start clears the host's static
 * callback list first; stop closes the scenario and then the backend after each test.
 */
package com.microblink.platform.ui.activity

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.microblink.platform.R
import example.ExampleHostActivity
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** The flow on screen, started by the example host as a host app starts it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VerificationFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Kept so stop() can close it after the test, even if start closed it early.
     */
    private var backend: StubBackend? = null
    private var flow: ActivityScenario<ComponentActivity>? = null
    /**
     * Captured from the launched scenario and used for back presses, shadows and the isFinishing
     * check.
     */
    private var started: ComponentActivity? = null

    /**
     * Step fragments: two steps that carry a licence key, a Form with no fields so it can be
     * submitted at once, and a step whose backend answers HTTP 500.
     */
    private val docVer = """{"id":1,"type":"DocVer","description":"","licenseKey":"k"}"""
    private val selfie = """{"id":2,"type":"FaceMatch","description":"","licenseKey":"k"}"""
    private val form = """{"id":1,"type":"Form","description":"","formFields":[]}"""
    private val failing = """{"id":1,"type":"DocVer","description":"","licenseKey":"k","httpError":500}"""

    /**
     * consent = false makes the flow ask for consent; online = false closes the server before the
     * host starts, so every request to its URL is refused.
     */
    private fun start(vararg steps: String, consent: Boolean = true, online: Boolean = true): StubBackend {
        ExampleHostActivity.callbacks.clear()
        // Steps are joined into the steps array; with no steps the array is empty and the workflow
        // goes straight to its Approved final.
        val server = StubBackend("""{"workflowId":"wf","final":"Approved","steps":[${steps.joinToString()}]}""")
        backend = server
        if (!online) server.close()
        val host = Robolectric.buildActivity(
            ExampleHostActivity::class.java, ExampleHostActivity.intent(context, server.url, "wf", consent),
        ).setup().get()
        // nextStartedActivity is the intent the host fired to open the flow.
        flow = ActivityScenario.launch<ComponentActivity>(shadowOf(host).nextStartedActivity).onActivity { started = it }
        return server
    }

    /** Starts the flow and taps Start on Home. */
    private fun startFirstStep(vararg steps: String): StubBackend {
        val server = start(*steps)
        waitFor(R.string.mbp_home_start_button)
        click(R.string.mbp_home_start_button)
        return server
    }

    private fun text(id: Int) = context.getString(id)

    /**
     * Waits up to five seconds for the resolved string of any resource id to appear on screen.
     */
    private fun waitFor(id: Int) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text(id)).fetchSemanticsNodes().isNotEmpty() }

    private fun click(id: Int) = compose.onNodeWithText(text(id)).performClick()

    /** The host heard [callback] and nothing else, and the flow closed. */
    private fun assertClosedWith(callback: String) {
        assertEquals(listOf(callback), ExampleHostActivity.callbacks)
        assertTrue(started!!.isFinishing)
    }

    @After
    fun stop() {
        // The flow closes before the backend, so the screens are gone before its server stops.
        flow?.close()
        backend?.close()
    }

    @Test
    fun startShowsHomeWithTheSteps() {
        start(docVer, selfie)
        waitFor(R.string.mbp_home_start_button)
        // Home lists both step titles and marks the first step as next up.
        compose.onNodeWithText(text(R.string.mbp_home_step_doc_ver_title)).assertExists()
        compose.onNodeWithText(text(R.string.mbp_home_step_selfie)).assertExists()
        compose.onNodeWithText(text(R.string.mbp_home_step_next_up)).assertExists()
    }

    @Test
    fun consentOpensTheTransactionWithTheSwitch() {
        val server = start(docVer, consent = false)
        waitFor(R.string.mbp_home_start_button)
        click(R.string.mbp_home_start_button)
        // The only toggleable node is the consent switch; turning it on is what sets
        // isTrainingAllowed to "true" in the opened transaction.
        compose.onNode(isToggleable()).performClick()
        click(R.string.mbp_consent_dialog_consent_button)
        waitFor(R.string.mbp_camera_permission_required)
        val consent = server.transactions.values.single().consent
        assertEquals("true", consent["isTrainingAllowed"]!!.jsonPrimitive.content)
        // Giving consent moves on to the step without telling the host anything.
        assertTrue(ExampleHostActivity.callbacks.isEmpty())
    }

    @Test
    fun noConsentCancelsAsConsentDenied() {
        val server = start(docVer, consent = false)
        waitFor(R.string.mbp_home_start_button)
        click(R.string.mbp_home_start_button)
        // Refusing consent cancels the session as INFO_CONSENT_DENIED, tells the host
        // ConsentDenied with no transaction, and opens no transaction.
        click(R.string.mbp_consent_dialog_do_not_consent_button)
        compose.waitUntil(5_000) { server.sessionCancels.isNotEmpty() }
        assertEquals(listOf("INFO_CONSENT_DENIED"), server.sessionCancels)
        assertClosedWith("onVerificationCanceled: ConsentDenied, transaction null")
        assertTrue(server.transactions.isEmpty())
    }

    @Test
    fun startOpensTheStepScreen() {
        val server = startFirstStep(docVer, selfie)
        // Camera permission is not granted here, so the step shows the permission screen; exactly
        // one transaction was opened.
        waitFor(R.string.mbp_camera_permission_required)
        assertEquals(1, server.transactions.size)
    }

    @Test
    fun afterAnUploadHomeContinuesAtTheNextStep() {
        // The fieldless form is submitted at once; Home then offers Continue, marks the form as
        // completed and the selfie as next up.
        startFirstStep(form, selfie)
        waitFor(R.string.mbp_form_submit)
        click(R.string.mbp_form_submit)
        waitFor(R.string.mbp_home_start_button_continue)
        compose.onNodeWithText(text(R.string.mbp_home_step_completed)).assertExists()
        compose.onNodeWithText(text(R.string.mbp_home_step_next_up)).assertExists()
    }

    @Test
    fun closeOnHomeCancelsTheSession() {
        val server = start(docVer)
        waitFor(R.string.mbp_home_start_button)
        // Closing on Home before any step cancels only the session, so the host gets no
        // transaction.
        compose.onNodeWithContentDescription("close").performClick()
        compose.waitUntil(5_000) { server.sessionCancels.isNotEmpty() }
        assertEquals(listOf("INFO_USER_CANCELED"), server.sessionCancels)
        assertClosedWith("onVerificationCanceled: UserCanceled, transaction null")
    }

    @Test
    fun backFromTheStepThenFromHomeCancelsTheTransaction() {
        val server = startFirstStep(docVer)
        waitFor(R.string.mbp_camera_permission_required)
        // The first back press leaves the step for Home; the second one cancels the open
        // transaction, and the host's callback names its id.
        started!!.onBackPressedDispatcher.onBackPressed()
        waitFor(R.string.mbp_home_start_button)
        started!!.onBackPressedDispatcher.onBackPressed()
        val transaction = server.transactions.values.single()
        compose.waitUntil(5_000) { transaction.canceled }
        assertClosedWith("onVerificationCanceled: UserCanceled, transaction ${transaction.id}")
    }

    @Test
    fun serverErrorShowsItsTextAndCloseGoesBackHome() {
        startFirstStep(failing)
        // The HTTP 500 step shows the verification-not-available text; closing it returns to Home
        // with no host callback.
        waitFor(R.string.mbp_error_verification_not_available)
        compose.onNodeWithContentDescription("close").performClick()
        waitFor(R.string.mbp_home_start_button)
        assertTrue(ExampleHostActivity.callbacks.isEmpty())
    }

    @Test
    fun refusedUploadShowsItsTextAndRetryResumesTheStep() {
        // The reject list makes the form upload fail with NoDocumentFound, which is shown as the
        // unsupported-input title and description; Retry returns to the form.
        startFirstStep("""{"id":1,"type":"Form","description":"","formFields":[],"reject":["NoDocumentFound"]}""")
        waitFor(R.string.mbp_form_submit)
        click(R.string.mbp_form_submit)
        waitFor(R.string.mbp_error_doc_ver_unsupported_input)
        compose.onNodeWithText(text(R.string.mbp_error_doc_ver_unsupported_input_description)).assertExists()
        click(R.string.mbp_error_retry)
        waitFor(R.string.mbp_form_submit)
    }

    @Test
    fun noNetworkShowsItsTextAndCloseCancels() {
        start(docVer, online = false)
        // With no server, the no-internet text appears, and here closing ends the flow as a user
        // cancel instead of going back to Home.
        waitFor(R.string.mbp_error_no_internet_connection)
        compose.onNodeWithContentDescription("close").performClick()
        assertClosedWith("onVerificationCanceled: UserCanceled, transaction null")
    }

    @Test
    fun resultDoneReportsTheFinishedState() {
        // With no steps, Start leads straight to the Accept result; Done reports it along with the
        // transaction id.
        val server = startFirstStep()
        waitFor(R.string.mbp_result_accept_title)
        click(R.string.mbp_result_done)
        val transaction = server.transactions.values.single()
        assertClosedWith("onVerificationFinished: Accept, transaction ${transaction.id}")
    }

    @Test
    fun cameraPermissionDeniedOpensSettingsOrAsksAgainAfterARationale() {
        startFirstStep(docVer)
        waitFor(R.string.mbp_camera_permission_required)
        val shadow = shadowOf(started!!)
        // Without the grant, the step asks for CAMERA only.
        assertEquals(Manifest.permission.CAMERA, shadow.lastRequestedPermission.requestedPermissions.single())
        click(R.string.mbp_camera_permission_action)
        // Without a rationale flag, the action button opens the app's settings page; once the
        // rationale flag is set, it asks for the permission again.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.nextStartedActivity.action)
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        click(R.string.mbp_camera_permission_action)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.nextStartedActivity.action)
    }

    @Test
    fun cameraPermissionGrantedStartsTheCapture() {
        // With the permission granted, the step goes straight to capture: an activity is started
        // for result and the permission text never appears.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        startFirstStep(docVer)
        compose.waitUntil(5_000) {
            // waitForIdle inside the condition lets composition settle before the shadow is
            // checked for a started activity.
            compose.waitForIdle()
            shadowOf(started!!).peekNextStartedActivityForResult() != null
        }
        assertTrue(compose.onAllNodesWithText(text(R.string.mbp_camera_permission_required)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun closingTheFaceCaptureGoesBackHome() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        startFirstStep(selfie)
        // The capture screen's Close description is capitalised, unlike the flow's own close;
        // tapping it brings Home back.
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Close").performClick()
        waitFor(R.string.mbp_home_start_button)
    }
}
