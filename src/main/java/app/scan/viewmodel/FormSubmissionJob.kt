/*
 * Gathers the current form's answers and hands them to an upload. submit reads the field list once
 * from the manager's form state and builds two maps. File fields become encoded bytes, keyed by
 * field name and attachment kind. Every other field becomes a nullable string keyed by field name.
 * Both maps go to MapImagesUpload inside runVerification, and clearImageFiles runs after that call
 * returns. The two private Uri helpers do the byte reading for file fields.
 */
package app.scan.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import app.workflow.MapImagesUpload
import form.AttachmentKind
import form.DateTimeType
import form.StringFieldType
import form.UiFormField
import form.clearImageFiles
import form.parseLocalizedFloat
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * services supplies the form manager; context supplies the content resolver used to read picked
 * files.
 */
internal class FormSubmissionJob(
    private val services: NavigationViewModel,
    private val context: Context
) {
    /**
     * Suspends, so it must be called from a coroutine, and edits made after the form state is read
     * are not included.
     */
    suspend fun submit() {
        val fields = services.manager.formState.value.formFields
        // A file field with empty input maps to null rather than being left out; if two fields
        // share both name and subtype, associate keeps the later one.
        val images: Map<Pair<String, AttachmentKind>, ByteArray?> =
            fields.filterIsInstance<UiFormField.FileFormField>()
                .associate {
                    (it.field.name to it.fileSubtype) to
                            if (it.userInput.value.isNotEmpty()) {
                                // Every non-Image kind is read as raw bytes; only images are
                                // decoded and re-encoded.
                                if (it.fileSubtype != AttachmentKind.Image) {
                                    Uri.parse(it.userInput.value).toPdfByteArray(context)
                                } else {
                                    Uri.parse(it.userInput.value).toJpegByteArray(context)
                                }
                            } else {
                                null
                            }
                }


        // LinkedHashMap keeps the values in the order the fields appear in the form.
        val onlyValues = LinkedHashMap<String, String?>()
        fields.filter { it !is UiFormField.FileFormField }.forEach {
            when (it) {
                is UiFormField.StringFormField -> {
                    when (it.subtype) {
                        // Input that parseLocalizedFloat cannot read is sent as null, and parsed
                        // input is sent as the parsed value's toString rather than as typed.
                        StringFieldType.Decimal -> onlyValues[it.field.name] = it.userInput.value.parseLocalizedFloat()?.toString()
                        else -> onlyValues[it.field.name] = it.userInput.value.ifEmpty { null }
                    }
                }

                is UiFormField.BooleanFormField -> onlyValues[it.field.name] = it.userInput.value.toString()
                is UiFormField.DateTimeFormField ->
                    onlyValues[it.field.name] =
                            if (it.userInputDisplayed.value.isBlank()) {
                                null
                            } else {
                                when (it.subtype) {
                                    // Formatting in UTC gives the day that dateUserInput falls on
                                    // in UTC, not in the device's time zone.
                                    DateTimeType.Date ->
                                        // Date stored as ISO yyyy-MM-dd
                                        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                                            .format(Date(it.dateUserInput))

                                    DateTimeType.Time ->
                                        // Time kept verbatim
                                        it.timeUserInput

                                    // Result is the yyyy-MM-dd date, one space, then timeUserInput
                                    // exactly as stored.
                                    DateTimeType.DateTime ->
                                        // Combine into one string
                                        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                                            .format(Date(it.dateUserInput)) + " " + it.timeUserInput
                                }
                            }

                is UiFormField.FileFormField -> {}
            }
        }
        services.manager.runVerification(false) { MapImagesUpload(services.manager, onlyValues, images).upload() }
        // Reached only if runVerification returns without throwing; by then the file bytes are
        // already held in images.
        clearImageFiles()
    }
}

// Reads the content behind the URI and re-encodes it as a JPEG
private fun Uri.toJpegByteArray(context: Context): ByteArray? =
    try {
        // openInputStream can return null, in which case bytes is null and the function returns
        // null.
        val stream = context.contentResolver.openInputStream(this)
        val bytes = stream?.readBytes()
        stream?.close()
        if (bytes != null) {
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            val output = ByteArrayOutputStream()
            // Quality 100 is the highest JPEG setting, so the output can be larger than the picked
            // file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
            output.toByteArray()
        } else {
            null
        }
    } catch (e: Exception) {
        // Any exception while reading, decoding or compressing is logged and yields null, which
        // submit passes on as a missing file.
        Log.e("ImageUtils", "Error converting Image URI to byte array", e)
        null
    }

// Reads the content behind the URI as raw bytes
private fun Uri.toPdfByteArray(context: Context): ByteArray? =
    try {
        val stream = context.contentResolver.openInputStream(this)
        val bytes = stream?.readBytes()
        stream?.close()
        // The bytes are returned as read, with no check of their format.
        bytes
    } catch (e: Exception) {
        Log.e("PdfUtils", "Error converting PDF URI to byte array", e)
        null
    }
