/*
 * Provides the upload-photo dialog's two option labels, take photo and add from library, as
 * RowScope lambdas that forward to internal composables reading their string resources.
 */
package app.form.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.microblink.platform.R

val takePhotoLambda: @Composable RowScope.() -> Unit =
    { takePhotoContent() }

@Composable
internal fun RowScope.takePhotoContent() {
    // The 8 dp vertical padding adds height around the option text, and zero horizontal padding
    // leaves its width unchanged.
    Text(
        text = stringResource(R.string.mbp_form_upload_dialog_take_photo),
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp),
        color = MaterialTheme.colorScheme.onSurface
    )
}

val addFromLibraryLambda: @Composable RowScope.() -> Unit =
    { addFromLibraryContent() }

@Composable
internal fun RowScope.addFromLibraryContent() {
    // This label uses the same padding as the take-photo label above.
    Text(
        text = stringResource(R.string.mbp_form_upload_dialog_add_from_library),
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp),
        color = MaterialTheme.colorScheme.onPrimary
    )
}
