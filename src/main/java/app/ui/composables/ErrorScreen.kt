/*
 * Shows a full-screen error state for one ErrorReason: an error image, a title chosen per reason,
 * an extra description for three of the reasons, a close button and a retry button pinned to the
 * bottom. The composable keeps no state of its own; both user actions go straight back to the
 * caller through onClose and onRetry.
 */
package app.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.microblink.platform.R
import com.microblink.platform.manager.ErrorReason
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography
import ui.common.CloseButton
import ui.common.TextButton

/**
 * The modifier has no default, so every caller must pass one; it comes first in the chain, so the
 * caller's settings apply outside the full-size background.
 */
@Composable
fun ErrorScreen(
    modifier: Modifier,
    reason: ErrorReason,
    onClose: () -> Unit,
    onRetry: () -> Unit,
) {
    // The Box layers its children: the close button, the centred column and the bottom retry
    // button can overlap if the column grows tall. TopStart is where children that set no
    // alignment of their own are placed.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // The lambda forwards to onClose, so the caller decides what closing means.
        CloseButton { onClose() }
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.drawable.mbp_error),
                contentDescription = "error",
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // The when is used as a value without an else branch, so it must list every
            // ErrorReason. Adding a new reason stops compilation here until it gets a title
            // string.
            val title = when (reason) {
                ErrorReason.VerificationNotAvailable -> R.string.mbp_error_verification_not_available
                ErrorReason.NoInternetConnection -> R.string.mbp_error_no_internet_connection
                ErrorReason.RetakeSelfie -> R.string.mbp_error_retake_selfie
                ErrorReason.DocVerInvalidInput -> R.string.mbp_error_doc_ver_invalid_input
                ErrorReason.DocVerUnsupportedInput -> R.string.mbp_error_doc_ver_unsupported_input
            }
            Text(
                text = stringResource(title),
                modifier = Modifier.padding(top = 40.dp),
                textAlign = TextAlign.Center,
                style = LocalMicroblinkPlatformTypography.current.errorTitle
            )
            // Only these three reasons have a second line of text. For example,
            // NoInternetConnection shows just the image and the title.
            if (reason in listOf(
                    ErrorReason.RetakeSelfie,
                    ErrorReason.DocVerInvalidInput,
                    ErrorReason.DocVerUnsupportedInput
                )
            ) {
                // The else branch is only there so the when compiles while covering three of the
                // reasons. The guard above means only those three reach it.
                val description = when (reason) {
                    ErrorReason.RetakeSelfie -> R.string.mbp_error_retake_selfie_description
                    ErrorReason.DocVerInvalidInput -> R.string.mbp_error_doc_ver_invalid_input_description
                    ErrorReason.DocVerUnsupportedInput -> R.string.mbp_error_doc_ver_unsupported_input_description
                    else -> 0
                }
                Text(
                    text = stringResource(description),
                    modifier = Modifier
                        .padding(top = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = LocalMicroblinkPlatformTypography.current.errorSubtitle
                )
            }
        }
        // The button is aligned to the bottom of the Box rather than placed in the column, so it
        // stays 16dp above the bottom edge whatever the title and description length.
        TextButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp)
                .padding(horizontal = 16.dp),
            onClick = onRetry,
            text = R.string.mbp_error_retry
        )
    }
}
