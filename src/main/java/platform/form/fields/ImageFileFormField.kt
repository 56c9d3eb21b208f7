/*
 * Lets the user attach one image to a form field, either by taking a photo or by picking one from
 * the gallery, and shows a thumbnail with enlarge and remove actions. The chosen URI lives in the
 * field's userInput flow, and a blank value means no image. The camera path runs from the upload
 * dialog to onTakePhotoRequested. If the permission is already known to be granted,
 * createImageFile makes a temp file and the TakePicture launcher starts; otherwise the permission
 * request runs first, and its result does the same. createImageFile writes the file URI into
 * fileUri and the content URI into providerUri. onPictureTaken then copies providerUri into
 * userInput, or deletes the file behind fileUri when the capture failed.
 */
package platform.form.fields

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.icu.text.SimpleDateFormat
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.form.components.RemoveFileDialog
import app.form.components.UploadButton
import app.form.components.UploadPhotoDialog
import app.form.components.UriImage
import com.microblink.platform.R
import device.theme.FormColors
import form.UiFormField.FileFormField
import form.FormErrorStatus
import form.deleteFile
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File
import java.util.Date
import java.util.Locale

@Composable
fun ImageFileFormField(
    formField: FileFormField,
    enlargeImage: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val showUploadPhotoDialog = remember { mutableStateOf(false) }
    val showRemovePhotoDialog = remember { mutableStateOf(false) }

    val context = LocalContext.current
    // Walk the context wrappers until the hosting activity is found
    val activity: Activity? = context.let {
        var ctx = it
        while (ctx is ContextWrapper) {
            if (ctx is Activity) return@let ctx
            ctx = ctx.baseContext
        }
        // Null when no Activity is found in the wrapper chain. hasCameraPermission is then null
        // too, so every photo request goes through the permission launcher.
        null
    }

    val errorStatus by formField.errorStatus.collectAsStateWithLifecycle()
    val imageUri by formField.userInput.collectAsStateWithLifecycle()

    // Content URI handed to the camera app, read back by onPictureTaken once the capture returns.
    val providerUri = remember { mutableStateOf<Uri?>(null) }

    // Camera permission state
    val hasCameraPermission = remember {
        // The initial value reflects the permission at first composition only; the start effect
        // below keeps it current.
        activity?.let {
            mutableStateOf(ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        }
    }

    // Re-checks on every lifecycle start, so a permission granted or revoked in system settings
    // while the app was in the background is picked up on return.
    LifecycleStartEffect(Unit) {
        checkCameraPermissionEffect(activity, hasCameraPermission, this)
    }

    // Camera launcher
    val takePictureLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success ->
        onPictureTaken(providerUri, formField, success)
    }

    // Gallery launcher
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImageSelected(formField, uri)
    }

    // Permission launcher
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onCameraPermissionResult(hasCameraPermission, formField, context, providerUri, showUploadPhotoDialog, takePictureLauncher, isGranted)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                formField.field.displayName?.let {
                    Text(
                        text = "$it ${if (formField.field.isRequired) "*" else ""}",
                        color = if (errorStatus.isError) FormColors.errorColor else FormColors.default,
                        style = TextStyle(fontSize = 16.sp)
                    )

                    // Without an error the secondary line is shown in the neutral colour and only
                    // when a description exists. With an error the message resource is shown
                    // instead, falling back to the description and then to empty text.
                    if (!errorStatus.isError && !formField.field.description.isNullOrBlank()) {
                        Text(
                            text = errorStatus.errorMessage?.let { stringResource(it) } ?: formField.field.description ?: "",
                            modifier = Modifier.padding(top = 4.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = TextStyle(fontSize = 12.sp)
                        )
                    } else if (errorStatus.isError) {
                        Text(
                            text = errorStatus.errorMessage?.let { stringResource(it) } ?: formField.field.description ?: "",
                            modifier = Modifier.padding(top = 4.dp),
                            color = FormColors.errorColor,
                            style = TextStyle(fontSize = 12.sp)
                        )
                    }
                }
            }

            // The upload button is offered only while userInput is blank; once any value is
            // stored, the only way back is the remove action.
            if (imageUri.isBlank()) {
                UploadButton(
                    onClick = { showUploadPhotoDialog.value = true }
                )
            }
        }

        // The thumbnail needs a non-blank value that is also not the literal text "null".
        val showImage = imageUri.takeIf { it.isNotBlank() && it != "null" }

        if (showImage != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                UriImage(
                    Uri.parse(showImage),
                    onClick = { enlargeImage(showImage) },
                    onError = { clearImageField(formField) },
                    modifier = Modifier.size(80.dp)
                )

                Spacer(modifier = Modifier.weight(1f))

                Image(
                    painter = painterResource(R.drawable.mbp_remove_file),
                    contentDescription = null,
                    modifier = Modifier.clickable { showRemovePhotoDialog.value = true }
                )

            }
        }
    }

    if (showUploadPhotoDialog.value) {
        UploadPhotoDialog(
            onDismiss = { showUploadPhotoDialog.value = false },
            onTakePhoto = {
                onTakePhotoRequested(hasCameraPermission, formField, context, providerUri, showUploadPhotoDialog, permissionLauncher, takePictureLauncher)
            },
            onChooseFromGallery = {
                showUploadPhotoDialog.openGallery(pickMedia)
            }
        )
    }

    // Confirming removes the file at fileUri, the path createImageFile last wrote, and then clears
    // userInput so the upload button reappears.
    if (showRemovePhotoDialog.value) {
        RemoveFileDialog(
            onPositive = {
                showRemovePhotoDialog.value = false
                deleteFile(Uri.parse(formField.fileUri.value))
                formField.userInput.value = ""
            },
            onDismiss = { showRemovePhotoDialog.value = false }
        )
    }
}

/**
 * Runs on each lifecycle start and leaves the state alone when there is no activity or no state to
 * update. Nothing needs undoing on stop, so it returns a no-op result.
 */
private fun checkCameraPermissionEffect(
    activity: Activity?,
    hasCameraPermission: MutableState<Boolean>?,
    scope: LifecycleStartStopEffectScope
): LifecycleStopOrDisposeEffectResult {
    if (activity != null && hasCameraPermission != null) {
        hasCameraPermission.value = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }
    return NoOpStopOrDisposeEffect(scope)
}

private fun clearImageField(formField: FileFormField) {
    formField.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_image_error)
    formField.userInput.value = ""
}

/**
 * userInput receives the content URI, not the file URI. A cancelled or failed capture, or a
 * missing providerUri, deletes the temp file that was prepared for it.
 */
private fun onPictureTaken(providerUri: MutableState<Uri?>, formField: FileFormField, success: Boolean) {
    if (success && providerUri.value != null) {
        formField.userInput.value = providerUri.value.toString()
        formField.errorStatus.value = FormErrorStatus()
    } else {
        // Drop the temporary file prepared for the capture
        deleteFile(Uri.parse(formField.fileUri.value))
    }
}

/**
 * A null URI, returned when the picker is cancelled, leaves the existing input and error state
 * untouched.
 */
private fun onImageSelected(formField: FileFormField, uri: Uri?) {
    if (uri != null && uri.toString() != "null") {
        formField.userInput.value = uri.toString()
        formField.errorStatus.value = FormErrorStatus()
    }
}

/**
 * The stored flag is updated first so later taps skip the request once it has been granted. On
 * denial the upload dialog stays open, because only createImageFile closes it.
 */
private fun onCameraPermissionResult(
    hasCameraPermission: MutableState<Boolean>?,
    formField: FileFormField,
    context: Context,
    providerUri: MutableState<Uri?>,
    showUploadPhotoDialog: MutableState<Boolean>,
    cameraLauncher: ActivityResultLauncher<Uri>,
    isGranted: Boolean
) {
    if (hasCameraPermission != null) {
        hasCameraPermission.value = isGranted
    }
    if (isGranted) {
        createImageFile(
            formField.fileUri,
            context,
            providerUri,
            showUploadPhotoDialog,
            onFileCreated = { launchUri(cameraLauncher, it) }
        )
    }
}

private fun onTakePhotoRequested(
    hasCameraPermission: MutableState<Boolean>?,
    formField: FileFormField,
    context: Context,
    providerUri: MutableState<Uri?>,
    showUploadPhotoDialog: MutableState<Boolean>,
    permissionLauncher: ActivityResultLauncher<String>,
    cameraLauncher: ActivityResultLauncher<Uri>
) {
    // A null flag, which happens when there is no activity, counts as not granted, so the camera
    // starts from onCameraPermissionResult instead.
    if (hasCameraPermission != null && hasCameraPermission.value) {
        createImageFile(
            formField.fileUri,
            context,
            providerUri,
            showUploadPhotoDialog,
            onFileCreated = { launchUri(cameraLauncher, it) }
        )
    } else {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

private fun launchUri(cameraLauncher: ActivityResultLauncher<Uri>, uri: Uri) {
    cameraLauncher.launch(uri)
}

/**
 * Hides the upload dialog before the system picker opens; the result arrives in onImageSelected.
 */
private fun MutableState<Boolean>.openGallery(pickMedia: ActivityResultLauncher<String>) {
    this.value = false
    pickMedia.launch("image/*")
}

fun createImageFile(
    fileUri: MutableStateFlow<String>,
    context: Context,
    providerUri: MutableState<Uri?>,
    showPhotoDialog: MutableState<Boolean>,
    onFileCreated: (Uri) -> Unit
) {
    // Create an image file name
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    val imageFileName = "JPEG_${timeStamp}_"
    // externalCacheDir can be null, for example when external storage is unavailable;
    // createTempFile then falls back to the system temp directory.
    val storageDir = context.externalCacheDir
    val image = File.createTempFile(
        imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
    )

    fileUri.value = Uri.fromFile(image).toString()
    // The authority is the package name plus ".provider" and must match a FileProvider declared
    // for this package, otherwise getUriForFile throws.
    val photoURI: Uri = FileProvider.getUriForFile(
        context,
        context.packageName + ".provider",
        image
    )

    providerUri.value = photoURI

    // The dialog is closed before the camera is launched, so it is gone when the camera result
    // returns.
    showPhotoDialog.value = false

    // Call the provided callback with the URI
    onFileCreated(photoURI)
}
