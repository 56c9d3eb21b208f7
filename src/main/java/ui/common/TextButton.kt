/*
 * Draws a full-width filled button whose label comes from a string resource. Its shape and label
 * style come from composition locals, so the nearest provider above it in the tree decides them.
 */
package ui.common

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.microblink.platform.ui.theme.LocalButtonShapes
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography

/**
 * The screens' full-width main action: a filled primary button in the host's button shape.
 */
@Composable
fun TextButton(modifier: Modifier = Modifier, onClick: () -> Unit, @StringRes text: Int) {
    // fillMaxWidth is chained after the caller's modifier, so it fills whatever width the caller's
    // modifiers leave.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = LocalButtonShapes.current.shape,
    ) {
        // onPrimary is set on the Text itself, so it overrides the content colour the Button
        // passes down. The vertical padding adds 8 dp above and below the label.
        Text(
            text = stringResource(text),
            modifier = Modifier.padding(vertical = 8.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            style = LocalMicroblinkPlatformTypography.current.textButton,
        )
    }
}
