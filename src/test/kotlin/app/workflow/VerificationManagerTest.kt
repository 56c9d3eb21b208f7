/*
 * Runs VerificationManager against StubBackend servers built from workflow JSON, then checks what
 * its uiState and formState show and what the backend recorded in transactions and sessionCancels.
 * Tests make their servers through backend(), which registers each one so stop() closes it and
 * then resets the Main dispatcher that mainDispatcher() replaced. The manager helper gives a
 * listener that ignores both callbacks, so results are read only from the manager's state flows.
 * Call order carries the flow: initialize loads the next step, an upload completes it, and a
 * second initialize moves on to the step after it.
 */
package app.workflow

import com.microblink.platform.MicroblinkPlatformCancelState
import com.microblink.platform.MicroblinkPlatformCancelState.CancelReason
import com.microblink.platform.MicroblinkPlatformConfig
import com.microblink.platform.MicroblinkPlatformConsent
import com.microblink.platform.MicroblinkPlatformProxySettings
import com.microblink.platform.MicroblinkPlatformResult
import com.microblink.platform.MicroblinkPlatformResultListener
import com.microblink.platform.MicroblinkPlatformServiceSettings
import com.microblink.platform.manager.ErrorReason
import com.microblink.platform.manager.FaceMatch
import com.microblink.platform.manager.Form
import com.microblink.platform.manager.VerificationStatus
import form.AttachmentKind
import form.DateTimeType
import form.StringFieldType
import form.UiFormField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
class VerificationManagerTest {
    /**
     * Every StubBackend created through backend() is collected here, so stop() closes it even when
     * an assertion fails partway through a test.
     */
    private val backends = mutableListOf<StubBackend>()

    /**
     * Swaps Main for an unconfined test dispatcher before each test, so a coroutine started on
     * Main runs at once in the caller and uiState is already set when the awaited call returns.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun stop() {
        // Backends are closed before Main is reset; each test gets a fresh list because JUnit
        // makes a new instance per test.
        backends.forEach { it.close() }
        Dispatchers.resetMain()
    }

    private fun backend(json: String) = StubBackend(json).also { backends += it }

    /**
     * Reads /workflows/<name>.json from the test resources; if that resource is absent, the !!
     * makes the test fail at this point.
     */
    private fun workflow(name: String) = backend(javaClass.getResource("/workflows/$name.json")!!.readText())

    /**
     * The processing flag sets both isProcessingStoringAllowed and givenOn: true gives givenOn 0L,
     * and false gives null, which leaves consent ungiven, so the manager reports needUserConsent.
     */
    private fun manager(url: String, workflowId: String, processing: Boolean = true) = VerificationManager(
        MicroblinkPlatformConfig(
            object : MicroblinkPlatformResultListener {
                // Both callbacks are discarded, so each test reads its outcome from uiState rather
                // than from the listener.
                override fun onVerificationFinished(mbpResult: MicroblinkPlatformResult) = Unit
                override fun onVerificationCanceled(cancelState: MicroblinkPlatformCancelState) = Unit
            },
            MicroblinkPlatformServiceSettings(
                workflowId,
                MicroblinkPlatformProxySettings(url),
                MicroblinkPlatformConsent("user-1", processing, isTrainingAllowed = true, givenOn = if (processing) 0L else null),
            ),
        )
    )

    /**
     * Runs a verification that is not the initial step and whose first step uploads a selfie made
     * of two tiny byte arrays; the Boolean that runVerification returns is handed back to the
     * caller.
     */
    private suspend fun VerificationManager.uploadSelfie() =
        runVerification(isInitialStep = false, resumeFirstStep = { SelfieUpload(this, byteArrayOf(1, 2), byteArrayOf(3)).upload() })

    @Test
    fun workflowInfoListsTheInteractiveSteps() = runBlocking {
        val backend = workflow("selfie-form")
        val manager = manager(backend.url, "wf-selfie-form", processing = false)
        // With processing set to false, refreshState is expected to load the workflow's step list
        // but open no transaction, as the last assertion checks.
        manager.refreshState()
        val state = manager.uiState.value
        assertTrue(state.needUserConsent)
        assertEquals(false, state.loading)
        // The steps are expected to carry indexes 1 and 2, in workflow order.
        assertEquals(listOf(1, 2), state.stepInfo!!.steps.map { it.index })
        assertEquals(listOf("Take a selfie", "Tell us about you"), state.stepInfo!!.steps.map { it.description })
        // No transaction may exist yet, because refreshing only reads the workflow.
        assertTrue(backend.transactions.isEmpty())
    }

    @Test
    fun startWithConsentResumesToTheStepTheBackendNames() = runBlocking {
        val backend = workflow("selfie-form")
        val manager = manager(backend.url, "wf-selfie-form", processing = false)
        // Giving consent through requestUpdate opens the transaction, even though the manager was
        // built with processing set to false.
        manager.requestUpdate(consentForTraining = true)
        assertEquals(false, manager.uiState.value.needUserConsent)
        // single() also proves that exactly one transaction was opened; its consent JSON must now
        // allow both processing and training.
        val consent = backend.transactions.values.single().consent.toString()
        assertTrue(consent, consent.contains("\"isProcessingStoringAllowed\":true") && consent.contains("\"isTrainingAllowed\":true"))

        manager.initialize()
        // initialize resumes at the first pending step, which is expected to be a FaceMatch.
        assertEquals(FaceMatch("stand-in-face-licence"), manager.uiState.value.step)
        assertTrue(manager.uploadSelfie())
        // After a successful upload the current step is cleared, and stepInfo marks only the first
        // of the two steps as completed.
        assertNull(manager.uiState.value.step)
        assertEquals(listOf(true, false), manager.uiState.value.stepInfo!!.steps.map { it.isCompleted })

        // A second initialize moves on to the Form step, and formState then holds one UI field per
        // form field.
        manager.initialize()
        assertTrue(manager.uiState.value.step is Form)
        val fields = manager.formState.value.formFields
        // Fields keep the workflow order: email, date, integer, boolean, then a PDF attachment.
        assertEquals(StringFieldType.Email, (fields[0] as UiFormField.StringFormField).subtype)
        assertEquals(DateTimeType.Date, (fields[1] as UiFormField.DateTimeFormField).subtype)
        assertEquals(StringFieldType.Integer, (fields[2] as UiFormField.StringFormField).subtype)
        assertTrue(fields[3] is UiFormField.BooleanFormField)
        assertEquals(AttachmentKind.Pdf, (fields[4] as UiFormField.FileFormField).fileSubtype)

        // linkedMapOf keeps the field order; "age" is sent as null, meaning left empty.
        val values = linkedMapOf("email" to "a@b.c", "born" to "2000-01-02", "age" to null, "terms" to "true")
        // Attachments are keyed by field name and kind; the body is just a PDF header.
        val files = mapOf(("proof" to AttachmentKind.Pdf) to "%PDF-1.4".toByteArray())
        manager.runVerification(false) { MapImagesUpload(manager, values, files).upload() }
        assertEquals(VerificationStatus.Accept, manager.uiState.value.verificationStatus)
        // The backend records both uploads on the single transaction, FaceMatch first and then
        // Form.
        assertEquals(listOf("FaceMatch", "Form"), backend.transactions.values.single().uploads)
    }

    @Test
    fun oneRetryAfterRetrying() = runBlocking {
        val backend = workflow("selfie-retry-reject")
        val manager = manager(backend.url, "wf-selfie-retry")
        // On the retry workflow, initialize is expected to land on the FaceMatch step without
        // showing any error.
        manager.initialize()
        assertEquals(FaceMatch("stand-in-face-licence"), manager.uiState.value.step)
        assertNull(manager.uiState.value.error)
    }

    @Test
    fun invalidInputSubcodesGroupToTheirErrors() = runBlocking {
        val backend = workflow("selfie-retry-reject")
        val manager = manager(backend.url, "wf-selfie-retry")
        manager.initialize()
        // List(4) runs the block four times in order, uploading once and keeping the error shown
        // after each upload.
        val errors = List(4) { manager.uploadSelfie(); manager.uiState.value.error }
        // The first three uploads each give a different reason; the fourth gives no error, and the
        // transaction ends in Reject.
        assertEquals(
            listOf(ErrorReason.DocVerUnsupportedInput, ErrorReason.DocVerInvalidInput, ErrorReason.RetakeSelfie, null),
            errors,
        )
        assertEquals(VerificationStatus.Reject, manager.uiState.value.verificationStatus)
    }

    @Test
    fun noServerIsNoInternetConnection() = runBlocking {
        // Starts a StubBackend only to take its URL and closes it straight away, so connections to
        // that port are refused; it is never added to backends, because it is already closed.
        val url = StubBackend(javaClass.getResource("/workflows/selfie-form.json")!!.readText()).let { it.url.also { _ -> it.close() } }
        val manager = manager(url, "wf-selfie-form")
        manager.initialize()
        // A refused connection maps to NoInternetConnection.
        assertEquals(ErrorReason.NoInternetConnection, manager.uiState.value.error)
    }

    @Test
    fun serverErrorIsVerificationNotAvailable() = runBlocking {
        // The only step answers HTTP 503, which must show as VerificationNotAvailable.
        val backend = backend("""{"workflowId":"wf","steps":[{"id":1,"type":"BlinkId","httpError":503}]}""")
        val manager = manager(backend.url, "wf")
        manager.initialize()
        assertEquals(ErrorReason.VerificationNotAvailable, manager.uiState.value.error)
        // One transaction is still recorded, so the failure came after the transaction was opened.
        assertEquals(1, backend.transactions.size)
    }

    @Test
    fun finishedMapsToAcceptRejectReview() = runBlocking {
        // Each final value gets its own backend with no steps, so initialize goes straight to the
        // finished status: Approved gives Accept, Declined gives Reject, and Pending gives Review.
        val results = listOf("Approved", "Declined", "Pending").map { final ->
            val backend = backend("""{"workflowId":"wf","final":"$final","steps":[]}""")
            val manager = manager(backend.url, "wf")
            manager.initialize()
            manager.uiState.value.verificationStatus
        }
        assertEquals(listOf(VerificationStatus.Accept, VerificationStatus.Reject, VerificationStatus.Review), results)
    }

    @Test
    fun bothCancelPathsReachTheBackend() = runBlocking {
        val backend = workflow("selfie-form")
        val manager = manager(backend.url, "wf-selfie-form")
        // Before initialize there is no transaction, so the cancel goes to the session endpoint
        // with INFO_CONSENT_DENIED; the trailing () calls the action's invoke.
        CancelSessionAction(manager, CancelReason.ConsentDenied)()
        assertEquals(listOf("INFO_CONSENT_DENIED"), backend.sessionCancels)

        manager.initialize()
        // Once initialize has opened a transaction, a user cancel marks that transaction as
        // canceled.
        CancelSessionAction(manager, CancelReason.UserCanceled)()
        assertTrue(backend.transactions.values.single().canceled)
        // sessionCancels still holds only one entry, so the second cancel never reached the
        // session endpoint.
        assertEquals(1, backend.sessionCancels.size)
    }
}
