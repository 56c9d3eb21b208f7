package platform.form.fields

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.form.components.RemoveFileDialog
import app.form.components.UploadButton
import com.microblink.platform.R
import device.theme.FormColors
import form.FormErrorStatus
import form.UiFormField
import form.deleteFile

/**
 * A form field composable for picking and displaying a PDF file.
 *
 * This composable presents an interface for selecting a PDF file from the device's storage.
 * It displays a file icon, the selected file's name, an optional label, error messages,
 * and a button to initiate the file picking process. It also handles file size limitations.
 *
 * @param formField The [UiFormField.FileFormField] that holds the state and data for this field.
 *                  It manages the selected file URI, error status, and field configuration.
 * @param modifier Modifier to be applied to the root layout of the composable, allowing
 *                 for customizations like padding.
 */
@Composable
fun PdfFileFormField(
    formField: UiFormField.FileFormField,
    modifier: Modifier = Modifier
) {
    // Plain remember keeps the dialog flag across recompositions only, not across configuration
    // changes.
    val removeDialog : MutableState<Boolean> = remember { mutableStateOf(false) }
    val errorStatus by formField.errorStatus.collectAsStateWithLifecycle()
    val input by formField.userInput.collectAsStateWithLifecycle()
    val context = LocalContext.current


    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        onFileSelected(context, formField, uri)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                formField.field.displayName?.let {
                    Text(
                        text = "$it ${if (formField.field.isRequired) "*" else ""}",
                        color = if (errorStatus.isError) FormColors.errorColor else FormColors.default,
                        style = TextStyle(fontSize = 16.sp)
                    )
                }
                // The line is drawn for any error or a non-blank fallback text. A resolved error
                // message takes precedence over the fallback.
                if (errorStatus.isError || !formField.field.description.isNullOrBlank()) {
                    Text(
                        text = errorStatus.errorMessage?.let { stringResource(it) }
                            ?: formField.field.description
                            ?: "",
                        modifier = Modifier.padding(top = 4.dp),
                        color = if (errorStatus.isError) FormColors.errorColor else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = TextStyle(fontSize = 12.sp)
                    )
                }
            }
            // The upload button is shown only while no input is stored. Removing the file brings
            // it back.
            if (input.isBlank()) {
                UploadButton(onClick = {
                    launchFilePicker(launcher)
                })
            }
        }
        // The literal "null" is treated like an empty input, so no file row is drawn for it.
        val inputUri = if (input == "null" || input.isBlank()) {
            null
        } else {
            input
        }
        inputUri?.let {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.mbp_pdf),
                    contentDescription = null,
                    modifier = Modifier.size(60.dp)
                )

                val uri = Uri.parse(it)

                var result: String? = null

                val resolver = LocalActivity.current?.contentResolver

                if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    // use() closes the cursor, and a null resolver or cursor simply leaves result
                    // unset.
                    resolver?.query(uri, null, null, null, null).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            // getColumnIndex returns -1 when the provider has no DISPLAY_NAME
                            // column.
                            if (index >= 0) {
                                result = cursor.getString(index)
                            }
                        }
                    }
                }

                // The fallback is the last path segment, e.g. "/docs/files/report.pdf" gives
                // "report.pdf". A path without '/' is used whole, and a URI without a path shows
                // "".
                val displayName: String = result ?: uri.path?.let { path ->
                    val cut = path.lastIndexOf('/')
                    if (cut != -1) path.substring(cut + 1) else path
                } ?: ""
                Text(
                    text = displayName,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 16.sp
                )
                Image(
                    painter = painterResource(id = R.drawable.mbp_remove_file),
                    contentDescription = null,
                    modifier = Modifier.clickable {
                        setFlagTrue(removeDialog)
                    }
                )
            }
        }

    }
    if (removeDialog.value) {
        RemoveFileDialog(onDismiss = {
            clearState(removeDialog)
        }) {
            removeFile(removeDialog, formField)
        }
    }


}
/**
 * Handles the result of the file picking activity.
 *
 * If a file is selected, it checks the file's size against a maximum limit.
 * If the file is too large, it sets an error status. Otherwise, it updates
 * the user input state with the file's URI and clears any existing error status.
 *
 * @param context The context used to access the content resolver.
 * @param formField The [UiFormField.FileFormField] to be updated.
 * @param uri The URI of the selected file, or null if no file was selected.
 */
private fun onFileSelected(
    context: Context,
    formField: UiFormField.FileFormField,
    uri: Uri?
) {
    // Both a null result (picker cancelled) and the literal string "null" are ignored, leaving
    // input and error status unchanged.
    if (uri != null && uri.toString() != "null") {
        // A file that cannot be opened (missing, or refused by its provider) leaves the field as it
        // was.
        val fd: AssetFileDescriptor? = try {
            context.applicationContext.contentResolver.openAssetFileDescriptor(uri, "r")
        } catch (e: Exception) {
            return
        }
        // A missing descriptor is counted as size 0, so it passes the limit check below.
        val fileSize: Long = fd?.length ?: 0L
        // 20 * 1024 * 1024 = 20,971,520 bytes. The limit is inclusive, so a file of exactly that
        // size is accepted.
        val maxLimit: Long = 20L * 1024 * 1024
        val withinLimit: Boolean = fileSize <= maxLimit
        // The descriptor is closed before any state changes.
        fd?.close()
        // An oversized file only sets the error. Any previously accepted URI stays in userInput.
        if (withinLimit) {
            formField.userInput.value = uri.toString()
            formField.errorStatus.value = FormErrorStatus()
        } else {
            formField.errorStatus.value = FormErrorStatus(
                R.string.mbp_form_error_file_size_exceeded
            )

        }

    }
}
/**
 * Launches the file picker for selecting a PDF document.
 *
 * @param launcher The [androidx.activity.compose.ManagedActivityResultLauncher] configured to launch the file picker.
 */
private fun launchFilePicker(launcher: ManagedActivityResultLauncher<String, Uri?>) {
    // This MIME type limits the GetContent picker to PDF documents.
    launcher.launch("application/pdf")
}
/**
 * Sets the state flag to true, used to show a dialog.
 *
 * @param removeDialog The mutable state flag controlling the visibility of the remove dialog.
 */
private fun setFlagTrue(removeDialog: MutableState<Boolean>) {
    removeDialog.value = true
}
/**
 * Sets the state flag to false, used to dismiss a dialog.
 *
 * @param removeDialog The mutable state flag controlling the visibility of the remove dialog.
 */
private fun clearState(removeDialog: MutableState<Boolean>) {
    removeDialog.value = false
}
/**
 * Removes the selected file and deletes it from storage.
 *
 * @param removeDialog The mutable state flag controlling the visibility of the remove dialog.
 * @param formField The [UiFormField.FileFormField] to be updated.
 */
private fun removeFile(
    removeDialog: MutableState<Boolean>,
    formField: UiFormField.FileFormField
) {
    // The dialog is hidden first, so it closes even if the deletion below throws.
    removeDialog.value = false
    // The deleted file is taken from fileUri, not from userInput.
    val uri = Uri.parse(formField.fileUri.value)
    deleteFile(uri)
    // Clearing the input hides the file row and shows the upload button again.
    formField.userInput.value = ""
}
