/*
 * Asks the user to confirm removing a file in a Material alert dialog. The confirm button calls
 * onPositive. The text button and any outside tap or back press call onDismiss, so the caller owns
 * the dialog's visibility. Width is set by the dialog's own modifier rather than the platform
 * default.
 */
package app.form.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.microblink.platform.ui.theme.LocalDeviceInfo
import com.microblink.platform.ui.theme.MbpTheme

@Composable
internal fun RemoveFileDialog(
    onDismiss: () -> Unit,
    onPositive: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onPositive,
                shape = MbpTheme.buttonShapes.shape,
                content = positiveButtonLambda
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = negativeButtonLambda
            )
        },
        title = titleLambda,
        containerColor = MaterialTheme.colorScheme.background,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = if (LocalDeviceInfo.current.isTablet) 144.dp else 24.dp,
            ),
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    )
}
