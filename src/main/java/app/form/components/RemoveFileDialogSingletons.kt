/*
 * Supplies the remove-image dialog's content slots: positive and negative button labels as
 * RowScope extensions and a receiver-less title, each val forwarding to an internal composable
 * that reads its string resource.
 */
package app.form.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.microblink.platform.R
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography

val positiveButtonLambda: @Composable RowScope.() -> Unit =
    { positiveButtonContent() }

@Composable
internal fun RowScope.positiveButtonContent() {
    // Sets the colour and the platform typography's text-button style explicitly.
    Text(
        text = stringResource(R.string.mbp_form_remove_image_dialog_positive_action),
        color = MaterialTheme.colorScheme.onPrimary,
        style = LocalMicroblinkPlatformTypography.current.textButton,
    )
}

val negativeButtonLambda: @Composable RowScope.() -> Unit =
    { negativeButtonContent() }

@Composable
internal fun RowScope.negativeButtonContent() {
    // No colour or style is given, so the enclosing button's defaults apply.
    Text(stringResource(R.string.mbp_form_remove_image_dialog_negative_action))
}

val titleLambda: @Composable () -> Unit =
    { titleContent() }

@Composable
internal fun titleContent() {
    Text(text = stringResource(R.string.mbp_form_remove_image_dialog_title))
}
