/*
 * Supplies ready-made composable lambdas for the OK and Cancel button slots of date and time
 * dialogs. Each lambda is a `val` of an `object`, so every caller shares one instance. OK content
 * uses the `onPrimary` colour and the `textButton` style from `LocalMicroblinkPlatformTypography`.
 * Cancel content is a plain `Text` with inherited styling. Date and time dialogs show the same
 * strings, but each lambda calls its own helper.
 */
package platform.form.fields

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.microblink.platform.R
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography

public object DateTimeFormFieldSingletons {
    public val dateDialogOkLambda: @Composable RowScope.() -> Unit = { okButtonContent() }

    /**
     * The time dialog pairs the internal cancel helper with the private OK helper, the reverse of
     * the date dialog; the text drawn is the same either way.
     */
    public val timeDialogCancelLambda: @Composable RowScope.() -> Unit = { cancelButtonContent() }

    public val timeDialogOkLambda: @Composable RowScope.() -> Unit = { okButtonContentAlt() }

    public val dateDialogCancelLambda: @Composable RowScope.() -> Unit = { cancelButtonContentAlt() }

    @Composable
    internal fun RowScope.cancelButtonContent() {
        // No colour or style is set, so the text takes whatever the enclosing button provides.
        Text(stringResource(R.string.mbp_form_date_dialog_cancel))
    }

    @Composable
    private fun RowScope.cancelButtonContentAlt() {
        Text(stringResource(R.string.mbp_form_date_dialog_cancel))
    }

    @Composable
    private fun RowScope.okButtonContentAlt() {
        // The text style is read from the composition local at the call site, so it follows
        // whichever typography is provided there.
        Text(
            stringResource(R.string.mbp_form_date_dialog_ok),
            color = MaterialTheme.colorScheme.onPrimary,
            style = LocalMicroblinkPlatformTypography.current.textButton
        )
    }

    @Composable
    internal fun RowScope.okButtonContent() {
        Text(
            stringResource(R.string.mbp_form_date_dialog_ok),
            color = MaterialTheme.colorScheme.onPrimary,
            style = LocalMicroblinkPlatformTypography.current.textButton
        )
    }
}
