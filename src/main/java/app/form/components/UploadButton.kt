package app.form.components

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * The "Upload" action at the end of a file field's label row; its content is uploadButtonLambda.
 */
@Composable
fun UploadButton(onClick: () -> Unit) {
    TextButton(onClick = onClick, content = uploadButtonLambda)
}
