/*
 * Shows FormScreen by itself inside MbpTheme after starting the manager and setting its formState
 * directly to hand-built UiFormField values, so each test chooses exactly the fields and input
 * rules it needs. The screen's close, send and enlarge callbacks append to events. A form that
 * passes validation therefore records "close" then "send", and a rejected form records nothing.
 * Pickers, the camera and document choosers are answered through Robolectric's shadow of the rule
 * activity. Tests then read both the visible text and the field state (userInput, fileUri,
 * dateUserInput, timeUserInput). Two tests change the default Locale, and the @After hook restores
 * the one captured when the test instance was built.
 */
package form

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.workflow.FieldType
import app.workflow.FormField
import app.workflow.LinkField
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.MicroblinkPlatformCancelState
import com.microblink.platform.MicroblinkPlatformConfig
import com.microblink.platform.MicroblinkPlatformConsent
import com.microblink.platform.MicroblinkPlatformProxySettings
import com.microblink.platform.MicroblinkPlatformResult
import com.microblink.platform.MicroblinkPlatformResultListener
import com.microblink.platform.MicroblinkPlatformServiceSettings
import com.microblink.platform.MicroblinkPlatformUiSettings
import com.microblink.platform.R
import com.microblink.platform.ui.theme.MbpTheme
import java.io.File
import java.io.RandomAccessFile
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** FormScreen hosted directly, with the form state the flow builds from a FormRequest. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class FormScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Callback calls in the order they happen; JUnit builds a new instance for each test, so the
     * list starts empty.
     */
    private val events = mutableListOf<String>()
    /**
     * Read at construction, before any test changes the default.
     */
    private val locale = Locale.getDefault()

    @After fun restoreLocale() = Locale.setDefault(locale)

    /**
     * Every field is required and labelled with its own name, so each label reads "name *" and an
     * empty field raises the required-field error.
     */
    private fun f(name: String, type: FieldType, link: LinkField? = null, meta: String? = null) =
        FormField(name = name, displayName = name, isRequired = true, type = type, typeMetadata = meta, linkField = link)

    /**
     * The manager must be started first: mbpManager is read with !! and the form state lives on
     * it. The content is set only after the state holds the fields.
     */
    private fun show(vararg fields: UiFormField) {
        startManager(rule.activity)
        MicroblinkPlatform.mbpManager!!.formState.value = FormUiState(fields.toList())
        rule.setContent {
            MbpTheme(MicroblinkPlatformUiSettings()) { FormScreen(Modifier, { events += "close" }, { events += "send" }, { events += "enlarge:$it" }) }
        }
    }

    private fun text(id: Int) = rule.activity.getString(id)
    private fun click(id: Int) = rule.onNodeWithText(text(id)).performClick()
    /**
     * Fields are matched by their required-field label, name followed by " *".
     */
    private fun type(label: String, value: String) = rule.onNodeWithText("$label *").performTextReplacement(value)

    @Test fun eachRuleRejectsItsBadInputAndAcceptsGoodInput() {
        // In German notation the comma is the decimal mark, so "1.5" is expected to fail and
        // "1.234,5" (1234.5) to pass.
        Locale.setDefault(Locale.GERMANY)
        // Linked to DateOfBirth, so a future date is rejected.
        val birth = UiFormField.DateTimeFormField(f("Birth", FieldType.Date, LinkField.DateOfBirth), DateTimeType.Date)
        show(
            UiFormField.StringFormField(f("Name", FieldType.String), StringFieldType.Any),
            UiFormField.StringFormField(f("Age", FieldType.Integer), StringFieldType.Integer),
            UiFormField.StringFormField(f("Height", FieldType.Decimal), StringFieldType.Decimal),
            UiFormField.StringFormField(f("Mail", FieldType.String, LinkField.Email), StringFieldType.Email),
            UiFormField.StringFormField(f("Phone", FieldType.String, LinkField.PhoneNumber), StringFieldType.PhoneNumber),
            UiFormField.StringFormField(f("SSN", FieldType.String, LinkField.SSN), StringFieldType.SSN),
            birth,
        )
        // Each bad value is paired with the rule it should trip; Name is left empty to raise the
        // required-field error.
        val bad = listOf("Age" to "12a", "Height" to "1.5", "Mail" to "a@b", "Phone" to "abc", "SSN" to "666-12-3456")
        bad.forEach { (label, value) -> type(label, value) }
        // Sets the date directly without the picker: 86,400,000 ms is one day, so the date lies a
        // day in the future.
        birth.userInputDisplayed.value = "tomorrow"
        birth.dateUserInput = System.currentTimeMillis() + 86_400_000
        click(R.string.mbp_form_submit)
        // onNodeWithText expects a single match, so each error text must appear exactly once.
        listOf(
            R.string.mbp_form_error_required_field, R.string.mbp_form_error_integer_invalid,
            R.string.mbp_form_error_decimal_invalid, R.string.mbp_form_error_email_invalid,
            R.string.mbp_form_error_phone_number_invalid, R.string.mbp_form_error_ssn_invalid,
            R.string.mbp_form_error_date_of_birth_invalid,
        ).forEach { rule.onNodeWithText(text(it)).assertExists() }
        // A rejected form calls neither close nor send.
        assertTrue(events.isEmpty())

        val good = listOf("Name" to "Ann", "Age" to "12", "Height" to "1.234,5", "Mail" to "a@b.co",
            "Phone" to "+1 555 0100", "SSN" to "123456789")
        good.forEach { (label, value) -> type(label, value) }
        // One day in the past is a valid date of birth.
        birth.dateUserInput = System.currentTimeMillis() - 86_400_000
        // A number followed by other text is not a decimal.
        type("Height", "12abc")
        click(R.string.mbp_form_submit)
        rule.onNodeWithText(text(R.string.mbp_form_error_decimal_invalid)).assertExists()
        assertTrue(events.isEmpty())
        type("Height", "1.234,5")
        click(R.string.mbp_form_submit)
        // A valid form calls close before send.
        assertEquals(listOf("close", "send"), events)
    }

    @Test fun pickersFillDateTimeAndDateTimeFields() {
        // UK formats are used for the displayed date and time.
        Locale.setDefault(Locale.UK)
        val date = UiFormField.DateTimeFormField(f("Start", FieldType.Date), DateTimeType.Date)
        val time = UiFormField.DateTimeFormField(f("At", FieldType.Time), DateTimeType.Time)
        val both = UiFormField.DateTimeFormField(f("When", FieldType.DateTime), DateTimeType.DateTime)
        show(date, time, both)

        rule.onNodeWithText("Start *").performClick()
        // Picks the 1st of the month the picker shows.
        rule.onNode(hasText(" 1, ", substring = true)).performClick()
        click(R.string.mbp_form_date_dialog_ok)
        // The picker stores UTC midnight of the picked day, so formatting in UTC yields that
        // calendar day whatever the local zone is.
        val day = DateFormat.getDateInstance(DateFormat.MEDIUM)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(date.dateUserInput))
        // A value of 0 would mean the picker never set the field.
        assertNotEquals(0L, date.dateUserInput)
        rule.onNodeWithText(day).assertExists()

        // A Time field opens the time dialog straight away.
        rule.onNodeWithText("At *").performClick()
        // The time dialog's dismiss button reads cancel, not OK.
        rule.onNodeWithText(text(R.string.mbp_form_date_dialog_cancel)).assertExists()
        setTime("14", "05")
        // The displayed text and the stored value are both HH:mm.
        assertEquals("14:05", time.userInputDisplayed.value)
        assertEquals("14:05", time.timeUserInput)

        // Confirming the date without a day does not open the time dialog.
        rule.onNodeWithText("When *").performClick()
        click(R.string.mbp_form_date_dialog_ok)
        // Confirming with no day picked leaves the field empty and skips the time dialog.
        rule.onNodeWithText(text(R.string.mbp_form_enter_time)).assertDoesNotExist()
        assertEquals("", both.userInputDisplayed.value)
        rule.onNodeWithText("When *").performClick()
        rule.onNode(hasText(" 1, ", substring = true)).performClick()
        click(R.string.mbp_form_date_dialog_ok)
        setTime("09", "30")
        // The DateTime text is the day, two spaces, then the time.
        assertEquals("$day  09:30", both.userInputDisplayed.value)
        // Both fields picked the 1st of the same month, so they store the same millis.
        assertEquals(date.dateUserInput, both.dateUserInput)
    }

    private fun setTime(hour: String, minute: String) {
        rule.onNodeWithText(text(R.string.mbp_form_enter_time)).assertExists()
        // Relies on the hour and minute inputs being the first two nodes with a set-text action.
        val inputs = rule.onAllNodes(hasSetTextAction())
        inputs[0].performTextReplacement(hour)
        inputs[1].performTextReplacement(minute)
        click(R.string.mbp_form_date_dialog_ok)
    }

    /** The remove icon: clickable, with no text, description or role. */
    private val removeIcon = hasClickAction() and SemanticsMatcher("plain image") {
        // The thumbnail carries an empty content description and the close button carries "close",
        // so requiring no description at all leaves only the remove icon.
        SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config &&
            SemanticsProperties.Role !in it.config
    }

    /**
     * A small decodable 40 by 30 PNG in the cache directory.
     */
    private fun png(name: String): File = File(rule.activity.cacheDir, name).also { file ->
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Replies to the request the screen started last; data may be null.
     */
    private fun answer(data: Uri?, resultCode: Int = Activity.RESULT_OK): Intent {
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(started.intent, resultCode, Intent().setData(data))
        // Runs the result callback and the work it posts, then lets Compose settle before the test
        // reads state.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        rule.waitForIdle()
        // Returned so tests can check the MIME type the screen asked for.
        return started.intent
    }

    @Test fun imageFromGalleryAttachesEnlargesAndRemoves() {
        val photo = UiFormField.FileFormField(f("Photo", FieldType.File, meta = "image/jpeg"), AttachmentKind.Image)
        show(photo)
        val uri = Uri.fromFile(png("gallery.png"))
        click(R.string.mbp_form_upload)
        click(R.string.mbp_form_upload_dialog_add_from_library)
        // The library picker asks for any image type.
        assertEquals("image/*", answer(uri).type)
        // The field holds the picked URI as a string.
        assertEquals(uri.toString(), photo.userInput.value)

        rule.onNode(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf(""))).performClick()
        // The enlarge callback receives the attached URI.
        assertEquals(listOf("enlarge:$uri"), events)

        rule.onNode(removeIcon).performClick()
        click(R.string.mbp_form_remove_image_dialog_positive_action)
        assertEquals("", photo.userInput.value)
        // The upload button returns once the field is empty.
        rule.onNodeWithText(text(R.string.mbp_form_upload)).assertExists()
    }

    @Test fun imageFromCameraGoesThroughTheFileProviderAndCloseDeletesIt() {
        val photo = UiFormField.FileFormField(f("Photo", FieldType.File, meta = "image/jpeg"), AttachmentKind.Image)
        show(photo)
        // With the permission already granted, the capture intent is started without a permission
        // request.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        click(R.string.mbp_form_upload)
        click(R.string.mbp_form_upload_dialog_take_photo)
        // A shot that cannot be decoded clears the field with the image error.
        shadowOf(rule.activity).receiveResult(shadowOf(rule.activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        // Nothing was written to the capture target, so decoding fails.
        rule.waitForIdle()
        assertEquals("", photo.userInput.value)
        rule.onNodeWithText(text(R.string.mbp_form_image_error)).assertExists()

        // The next shot takes the field, and the error goes.
        click(R.string.mbp_form_upload)
        click(R.string.mbp_form_upload_dialog_take_photo)
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        // "output" is the capture-output extra, the URI the camera writes to.
        val target: Uri = started.intent.getParcelableExtra("output")!!
        // The target is a content URI under the package's ".provider" authority.
        assertEquals(rule.activity.packageName + ".provider", target.authority)
        // Before the result arrives, fileUri points at the local file behind that content URI,
        // which the test fills to act as the camera.
        val file = File(Uri.parse(photo.fileUri.value).path!!)
        png("shot.png").copyTo(file, overwrite = true)
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        rule.waitForIdle()
        // The field takes the content URI given to the camera, not the file path.
        assertEquals(target.toString(), photo.userInput.value)
        rule.onNodeWithText(text(R.string.mbp_form_image_error)).assertDoesNotExist()

        // Closing the form deletes the captured file.
        rule.onNodeWithContentDescription("close").performClick()
        assertEquals(listOf("close"), events)
        // Closing calls only the close callback, and the captured file no longer exists.
        assertTrue(!file.exists())
    }

    @Test fun pdfUpTo20MiBAttachesAndLargerIsRefused() {
        val doc = UiFormField.FileFormField(f("Doc", FieldType.File, meta = "application/pdf"), AttachmentKind.Pdf)
        show(doc)
        // setLength makes a file of the requested size without writing its content.
        fun pdf(name: String, size: Long) = Uri.fromFile(File(rule.activity.cacheDir, name).also {
            RandomAccessFile(it, "rw").use { raf -> raf.setLength(size) }
        })
        click(R.string.mbp_form_upload)
        // 20 MiB plus one byte (20,971,521 bytes) is refused; the picker asks for PDFs only.
        assertEquals("application/pdf", answer(pdf("big.pdf", 20L * 1024 * 1024 + 1)).type)
        assertEquals("", doc.userInput.value)
        rule.onNodeWithText(text(R.string.mbp_form_error_file_size_exceeded)).assertExists()

        // A file that cannot be opened leaves the field as it was.
        click(R.string.mbp_form_upload)
        // Answered with a URI to a file that was never created.
        answer(Uri.fromFile(File(rule.activity.cacheDir, "missing.pdf")))
        assertEquals("", doc.userInput.value)

        click(R.string.mbp_form_upload)
        // Exactly 20,971,520 bytes is accepted, so the limit is inclusive.
        val fits = pdf("fits.pdf", 20L * 1024 * 1024)
        answer(fits)
        assertEquals(fits.toString(), doc.userInput.value)
        // The attached PDF is shown by its file name.
        rule.onNodeWithText("fits.pdf").assertExists()
        rule.onNodeWithText(text(R.string.mbp_form_error_file_size_exceeded)).assertDoesNotExist()

        // The PDF removal goes through the same confirmation dialog as an image.
        rule.onNode(removeIcon).performClick()
        click(R.string.mbp_form_remove_image_dialog_positive_action)
        assertEquals("", doc.userInput.value)
    }
}

/** The manager the flow starts; the form state is then set as the flow would set it. */
private fun startManager(activity: Activity) = MicroblinkPlatform.startVerification(activity, MicroblinkPlatformConfig(
    object : MicroblinkPlatformResultListener {
        // Both callbacks are empty: these tests read the manager's form state and the screen, not
        // the verification outcome.
        override fun onVerificationFinished(mbpResult: MicroblinkPlatformResult) {}
        override fun onVerificationCanceled(cancelState: MicroblinkPlatformCancelState) {}
    },
    MicroblinkPlatformServiceSettings("wf", MicroblinkPlatformProxySettings("http://127.0.0.1:9"), MicroblinkPlatformConsent("user", false)),
))
