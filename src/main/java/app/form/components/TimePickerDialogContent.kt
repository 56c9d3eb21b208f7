/*
 * Gives a time input the modal frame of a date dialog; the caller supplies the picker and both
 * buttons, and this code only lays them out and passes dismissal on.
 */
package app.form.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.microblink.platform.R

/**
 * The dialog shell of the time input, as DatePickerDialog is for dates: a title, the content, then
 * the dismiss and confirm buttons at the end. Back or a tap outside calls onDismissRequest.
 */
@Composable
fun TimePickerDialogContent(
    onDismissRequest: () -> Unit,
    containerColor: Color,
    confirmButton: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    // The dialog stays shown as long as the caller keeps composing it; onDismissRequest only
    // notifies.
    Dialog(onDismissRequest = onDismissRequest) {
        // The surface takes the theme's extraLarge shape and the caller's container colour.
        Surface(shape = MaterialTheme.shapes.extraLarge, color = containerColor) {
            Column(modifier = Modifier.padding(24.dp)) {
                Text(
                    text = stringResource(R.string.mbp_form_enter_time),
                    modifier = Modifier.padding(bottom = 20.dp),
                    style = MaterialTheme.typography.labelMedium
                )
                content()
                // spacedBy with Alignment.End packs both buttons to the right with 8dp between
                // them, dismiss first, in the order of the calls below.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                    dismissButton()
                    confirmButton()
                }
            }
        }
    }
}
