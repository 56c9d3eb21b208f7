/*
 * Holds the two button labels for the consent dialog as composable lambdas that run inside a row.
 * Because they live in an object, each access returns the same instance. Both use the primary
 * colour, the theme's text-button font and 8 dp of vertical padding.
 */
package app.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.microblink.platform.R
import com.microblink.platform.ui.theme.MbpTheme

object ConsentDialogSingletons {
    /**
     * Draws the label for declining consent.
     */
    val doNotConsentButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            modifier = Modifier.padding(vertical = 8.dp),
            text = stringResource(R.string.mbp_consent_dialog_do_not_consent_button),
            color = MaterialTheme.colorScheme.primary,
            style = MbpTheme.fonts.textButton
        )
    }

    /**
     * Draws the label for giving consent.
     */
    val consentButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            modifier = Modifier.padding(vertical = 8.dp),
            text = stringResource(R.string.mbp_consent_dialog_consent_button),
            color = MaterialTheme.colorScheme.primary,
            style = MbpTheme.fonts.textButton
        )
    }
}
