/*
 * Shows a modal dialog pinned to the bottom of the screen, with a title, a subtitle, two
 * full-width action buttons and a centred cancel label. The caller supplies all three callbacks.
 * Back presses, outside taps and the cancel label all route to onDismiss. The two buttons only
 * invoke their own callback and never dismiss the dialog themselves, so the caller must stop
 * composing this dialog after handling a choice.
 */
package app.form.components

import android.view.Gravity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.microblink.platform.R

@Composable
fun UploadPhotoDialog(
    onDismiss: () -> Unit,
    onTakePhoto: () -> Unit,
    onChooseFromGallery: () -> Unit,
) {
    // Turning off usePlatformDefaultWidth lets the sheet span the screen width minus the 8dp side
    // margin; otherwise the platform's default dialog width would cap it.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Anchor the dialog window to the bottom of the screen
        val view = LocalView.current
        (view.parent as? DialogWindowProvider)?.window?.setGravity(Gravity.BOTTOM)

        // Modifier order matters here. The first padding is an outer margin that stays unpainted,
        // then the rounded background is drawn, then the second padding insets the content (24dp
        // on three sides, 16dp at the bottom). Swapping the order would paint the background out
        // to the screen edge.
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth()
                .background(
                    MaterialTheme.colorScheme.background,
                    RoundedCornerShape(28.dp),
                )
                .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                stringResource(R.string.mbp_form_upload_dialog_title),
                color = MaterialTheme.colorScheme.onSurface,
                style = TextStyle(
                    fontSize = 24.sp,
                ),
            )
            // The 16dp bottom padding separates the subtitle from the buttons below.
            Text(
                stringResource(R.string.mbp_form_upload_dialog_subtitle),
                modifier = Modifier
                    .padding(top = 4.dp, bottom = 16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = TextStyle(
                    fontSize = 14.sp,
                ),
            )
            // The outlined button and the filled button below each get 8dp bottom spacing, which
            // keeps them apart from each other and from the cancel label.
            OutlinedButton(
                onClick = onTakePhoto,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                content = takePhotoLambda
            )
            Button(
                onClick = onChooseFromGallery,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                content = addFromLibraryLambda
            )
            // Applying clickable before the vertical padding puts the 10dp padding inside the
            // touch target, which makes the tappable row taller than the text.
            Text(
                stringResource(R.string.mbp_form_upload_dialog_cancel),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onDismiss)
                    .padding(vertical = 10.dp),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                ),
            )
        }
    }
}
