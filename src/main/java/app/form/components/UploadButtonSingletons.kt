/*
 * Provides the upload button's content: a RowScope lambda that lays out the upload icon followed
 * by its label.
 */
package app.form.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.microblink.platform.R

val uploadButtonLambda: @Composable RowScope.() -> Unit =
    { uploadButtonContent() }

@Composable
internal fun RowScope.uploadButtonContent() {
    // A nested Row groups the icon and text, packed at the start and aligned to the top, whatever
    // the outer row's arrangement is.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(R.drawable.mbp_upload),
            tint = MaterialTheme.colorScheme.primary,
            contentDescription = ""
        )
        // The label takes the inherited text colour and style.
        Text(text = stringResource(R.string.mbp_form_upload))
    }
}
