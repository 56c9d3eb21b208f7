/*
 * Shows a boolean form field as a row: a label, a description line and a checkbox, all bound to
 * the field's `userInput` state flow. The flow is read as lifecycle-aware Compose state, so the
 * checkbox redraws whenever the value changes. User toggles are written back into that same flow,
 * where any other holder of the `UiFormField` can observe them.
 */
package platform.form.fields

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import form.UiFormField
import theme.LabelTextColor

@Composable
public fun BooleanFormField(
    formField: UiFormField.BooleanFormField,
    modifier: Modifier = Modifier
) {
    // Collection pauses while the lifecycle is below STARTED, and the delegate yields the latest
    // Boolean on each recomposition.
    val userInput by formField.userInput.collectAsStateWithLifecycle()

    // Nothing is shown for a field without a label.
    val label = formField.field.displayName
    if (label != null) {
        Row(
            modifier = modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // `weight(1f)` gives the text column all the width the checkbox leaves free, so long
            // labels wrap instead of pushing the checkbox out.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = label,
                    color = LabelTextColor,
                    style = TextStyle(fontSize = 16.sp)
                )
                // A null description still renders an empty `Text` with its 4dp top padding.
                Text(
                    text = formField.field.description ?: "",
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = TextStyle(fontSize = 12.sp)
                )
            }
            // The checkbox only sets the flow. Its tick changes once `userInput` emits the new
            // value and the row recomposes.
            Checkbox(
                checked = userInput,
                onCheckedChange = {
                    formField.userInput.value = it
                },
                modifier = Modifier.padding(start = 16.dp)
            )
        }
    }
}
