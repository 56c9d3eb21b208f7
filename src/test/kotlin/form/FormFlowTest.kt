/*
 * Runs the whole verification flow under Robolectric against a StubBackend that serves a one-step
 * workflow whose only step is a form. Each test starts the platform as a host app would, launches
 * the activity the start call asked for, presses start, and waits for the form title. The test
 * then fills fields through Compose semantics and answers file pickers by replying to the flow
 * activity's pending request. It checks what the backend received or what the manager's form state
 * holds. One test changes the JVM default time zone and puts the old zone back in a finally block.
 */
package form

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.MicroblinkPlatformCancelState
import com.microblink.platform.MicroblinkPlatformConfig
import com.microblink.platform.MicroblinkPlatformConsent
import com.microblink.platform.MicroblinkPlatformProxySettings
import com.microblink.platform.MicroblinkPlatformResult
import com.microblink.platform.MicroblinkPlatformResultListener
import com.microblink.platform.MicroblinkPlatformServiceSettings
import com.microblink.platform.R
import java.io.File
import java.text.DateFormat
import java.time.YearMonth
import java.time.ZoneId
import java.util.Date
import java.util.TimeZone
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.StubBackend

/** The form step as the flow opens it: the backend asks for a form, Submit uploads it as multipart. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class FormFlowTest {
    /**
     * Supplies the activity that starts the flow and resolves string ids; every wait and node
     * query goes through this rule.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Used both inside the workflow JSON and in the service settings, so the client asks the
     * backend for the workflow it actually serves.
     */
    private val workflowId = "wf-form"
    /**
     * The given text is spliced between the formFields brackets, so it must be comma-separated
     * field objects with no outer brackets.
     */
    private fun workflow(fields: String) =
        """{"workflowId": "$workflowId", "final": "Approved", "steps": [{"id": 1, "type": "Form", "name": "Details", "formFields": [$fields]}]}"""
    /**
     * Four required fields (e-mail, integer, boolean, PDF) and seven optional ones; the first test
     * fills only the required four, so the optional fields must not block Submit.
     */
    private val FIELDS = """
        {"name": "email", "displayName": "E-mail", "isRequired": true, "type": "String", "linkField": "Email"},
        {"name": "age", "displayName": "Age", "isRequired": true, "type": "Integer"},
        {"name": "terms", "displayName": "I agree", "isRequired": true, "type": "Boolean"},
        {"name": "proof", "displayName": "Proof", "isRequired": true, "type": "File", "typeMetadata": "application/pdf"},
        {"name": "height", "displayName": "Height", "isRequired": false, "type": "Decimal"},
        {"name": "phone", "displayName": "Phone", "isRequired": false, "type": "String", "linkField": "PhoneNumber"},
        {"name": "ssn", "displayName": "SSN", "isRequired": false, "type": "String", "linkField": "SSN"},
        {"name": "born", "displayName": "Born", "isRequired": false, "type": "Date", "linkField": "DateOfBirth"},
        {"name": "at", "displayName": "At", "isRequired": false, "type": "Time"},
        {"name": "when", "displayName": "When", "isRequired": false, "type": "DateTime"},
        {"name": "photo", "displayName": "Photo", "isRequired": false, "type": "File", "typeMetadata": "image/jpeg"}"""
    /**
     * A lone optional image field, so the form holds exactly one field and the later
     * formFields.single() cast finds it.
     */
    private val PHOTO = """{"name": "photo", "displayName": "Photo", "isRequired": false, "type": "File", "typeMetadata": "image/jpeg"}"""

    private fun text(id: Int) = rule.activity.getString(id)
    /**
     * Polls for up to 20 seconds until the text is present (gone = false) or absent (gone = true);
     * for example, with gone = true and the text still shown, isEmpty() is false, which differs
     * from true, so polling continues. A timeout fails the test.
     */
    private fun waitFor(id: Int, gone: Boolean = false) =
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(text(id))).fetchSemanticsNodes().isEmpty() == gone }

    /** Starts the flow as a host does, against the stand-in backend, and opens the form step. */
    private fun startFlow(backend: StubBackend): ActivityScenario<Activity> {
        // Both callbacks are empty because these tests read results from the backend and the form
        // state, not from the listener.
        val listener = object : MicroblinkPlatformResultListener {
            override fun onVerificationFinished(mbpResult: MicroblinkPlatformResult) {}
            override fun onVerificationCanceled(cancelState: MicroblinkPlatformCancelState) {}
        }
        // The proxy points at the stub backend's URL, and consent allows processing and storing.
        val settings = MicroblinkPlatformServiceSettings(workflowId, MicroblinkPlatformProxySettings(backend.url),
            MicroblinkPlatformConsent("user", isProcessingStoringAllowed = true, givenOn = 0L))
        MicroblinkPlatform.startVerification(rule.activity, MicroblinkPlatformConfig(listener, settings))
        // Under Robolectric the start call only records the intent it starts; popping that intent
        // and launching it brings up the flow UI. The returned scenario is the activity that later
        // starts the file pickers.
        val main = ActivityScenario.launch<Activity>(shadowOf(rule.activity).nextStartedActivity)
        // Start must be pressed before the form step is requested, so the form title is awaited
        // only after the click.
        waitFor(R.string.mbp_home_start_button)
        rule.onNodeWithText(text(R.string.mbp_home_start_button)).performClick()
        waitFor(R.string.mbp_form_title)
        return main
    }

    /** Answers the picker the form started with a file. */
    private fun pick(main: ActivityScenario<Activity>, file: File) = main.onActivity { activity ->
        val started = shadowOf(activity).nextStartedActivityForResult
        // Takes the picker request the flow activity started last and replies with a file URI; it
        // must follow a click that opened a picker, or there is no request to answer.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test fun formFromTheBackendIsSubmittedAsMultipart() = StubBackend(workflow(FIELDS)).use { backend ->
        val main = startFlow(backend)
        // Optional labels carry no marker; substring matching finds them whatever decoration the
        // label has.
        listOf("Height", "Phone", "SSN", "Born", "At", "When", "Photo").forEach { rule.onNodeWithText(it, substring = true).assertExists() }
        // Required fields are labelled with " *" after their display name.
        rule.onNodeWithText("E-mail *").performTextReplacement("ann@example.com")
        rule.onNodeWithText("Age *").performTextReplacement("42")
        // The Boolean field is the only toggleable node; onNode fails if it finds more than one.
        rule.onNode(isToggleable()).performClick()
        // Both File fields show an upload button, and index 0 is the PDF field because it comes
        // before the photo field.
        rule.onAllNodesWithText(text(R.string.mbp_form_upload))[0].performClick()
        // The PDF field opens the picker directly, whereas the image field in the last test first
        // shows a source dialog.
        pick(main, File(rule.activity.cacheDir, "proof.pdf").apply { writeText("%PDF-1.4 stand-in") })
        // The attached file is shown by its file name.
        rule.onNodeWithText("proof.pdf").assertExists()
        rule.onNodeWithText(text(R.string.mbp_form_submit)).performClick()

        // The accept result screen appears only once the submission has finished.
        waitFor(R.string.mbp_result_accept_title)
        // Exactly one transaction exists, and its only recorded upload is "Form"; no separate
        // entry is recorded for the PDF.
        assertEquals(listOf("Form"), backend.transactions.values.single().uploads)
        // Values are keyed by field name, not by display name.
        val values = backend.transactions.values.single().uploadedJson.single()["formValues"]!!.jsonObject
        assertEquals("ann@example.com", values["email"]!!.jsonPrimitive.content)
    }

    @Test fun pickedDayIsShownAndUploadedWestOfUtc() {
        val zone = TimeZone.getDefault()
        // With a zone west of UTC, UTC midnight of the 1st is still the previous evening locally,
        // so any local-zone conversion of the picked value would shift the day back by one.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            StubBackend(workflow("""{"name": "moved", "displayName": "Moved", "isRequired": true, "type": "Date"},
                {"name": "appointment", "displayName": "Appointment", "isRequired": true, "type": "DateTime"}""")).use { backend ->
                startFlow(backend)
                // The test expects the picked day to be the 1st of the current month.
                val first = YearMonth.now().atDay(1)
                // Formats local midnight of that day in the local zone, giving the text the Date
                // field should show.
                val shown = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date.from(first.atStartOfDay(ZoneId.systemDefault()).toInstant()))
                listOf("Moved *", "Appointment *").forEach { label ->
                    rule.onNodeWithText(label).performClick()
                    // Several nodes can contain this substring, so the last one is clicked as the
                    // day cell.
                    rule.onAllNodes(hasText(" 1, ", substring = true)).onLast().performClick()
                    rule.onNodeWithText(text(R.string.mbp_form_date_dialog_ok)).performClick()
                }
                // The DateTime field's time dialog, confirmed at its preset time.
                rule.onNodeWithText(text(R.string.mbp_form_date_dialog_ok)).performClick()
                // Exact matching finds only the Date field, because the DateTime field's text has
                // the time appended.
                rule.onNodeWithText(shown).assertExists()
                // The DateTime field shows the date, two spaces, and then the time.
                rule.onNodeWithText("$shown  ", substring = true).assertExists()
                rule.onNodeWithText(text(R.string.mbp_form_submit)).performClick()

                waitFor(R.string.mbp_result_accept_title)
                val values = backend.transactions.values.single().uploadedJson.single()["formValues"]!!.jsonObject
                // The Date value is uploaded as the ISO date, for example 2024-05-01, and is the
                // picked day despite the New York zone.
                assertEquals("$first", values["moved"]!!.jsonPrimitive.content)
                // The DateTime value starts with the same ISO date and a space, followed by the
                // time.
                assertTrue(values["appointment"]!!.jsonPrimitive.content.startsWith("$first "))
            }
        } finally {
            // Restored in finally so a failure cannot leak the New York zone into later tests.
            TimeZone.setDefault(zone)
        }
    }

    @Test fun attachedImageEnlargesAndIsDeletedThere() = StubBackend(workflow(PHOTO)).use { backend ->
        val main = startFlow(backend)
        // The image field opens a source dialog first; the library choice then opens the picker.
        rule.onNodeWithText(text(R.string.mbp_form_upload)).performClick()
        rule.onNodeWithText(text(R.string.mbp_form_upload_dialog_add_from_library)).performClick()
        val photo = File(rule.activity.cacheDir, "photo.png")
        // As wide as the screen and square, so the enlarged view shows it at its own size.
        val side = Math.round(rule.activity.resources.configuration.screenWidthDp * rule.activity.resources.displayMetrics.density)
        // The PNG must exist before the picker is answered, so the form can decode it.
        photo.outputStream().use { Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(main, photo)
        // The thumbnail is the clickable node whose content description is empty; clicking it
        // replaces the form with the enlarged view.
        rule.onNode(hasContentDescription("") and hasClickAction()).performClick()
        waitFor(R.string.mbp_form_title, gone = true)
        // Drawn as the screen would be: the enlarged bitmap must still be usable.
        main.onActivity { it.window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) } }
        // The enlarged view: its close button, then its delete button.
        rule.onAllNodesWithContentDescription("close")[1].performClick()
        // Confirms deletion in the removal dialog opened by the enlarged view's delete button.
        rule.onNodeWithText(text(R.string.mbp_form_remove_image_dialog_positive_action)).performClick()
        // The upload button reappears once the form is back with an empty field.
        waitFor(R.string.mbp_form_upload)
        // The manager's form state is what the flow would submit, so this checks that deletion
        // reached the state and not just the screen.
        val field = MicroblinkPlatform.mbpManager!!.formState.value.formFields.single() as UiFormField.FileFormField
        assertEquals("", field.userInput.value)
    }
}
