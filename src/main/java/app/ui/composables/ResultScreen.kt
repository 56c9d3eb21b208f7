/*
 * Shows the final verification outcome as a full-screen page: a close button in the top corner, a
 * centred image with a title and subtitle, and a Done button along the bottom edge. The image,
 * title and subtitle are each picked by the same three-way choice on the VerificationStatus passed
 * in. The close button, the Done button and the system back gesture all call onClose, so the
 * caller alone decides what leaving this screen means.
 */
package app.ui.composables

import androidx.activity.compose.BackHandler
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
import com.microblink.platform.manager.VerificationStatus
import com.microblink.platform.ui.theme.LocalDeviceInfo
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformImages
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography
import ui.common.CloseButton
import ui.common.TextButton

/**
 * Stateless: the outcome and the exit action both come from the caller, so recomposing with a new
 * state swaps all three status-dependent elements at once.
 */
@Composable
internal fun ResultScreen(modifier: Modifier, state: VerificationStatus, onClose: () -> Unit) {

    // Enabled is fixed at true, so while this screen is composed, back never falls through to an
    // outer handler or pops navigation by itself; it goes only through onClose.
    BackHandler(true, onBack = {
        onClose()
    })

    // Read once and reused for the close button's start padding, the column margin and the Done
    // button's side padding.
    val isDeviceTablet = LocalDeviceInfo.current.isTablet
    // For example, a tablet gets 120 dp on each side of the text column, and a phone gets 16 dp.
    val horizontalMargin = if (isDeviceTablet) 120.dp else 16.dp

    // The Box stacks its children, and each child places itself with its own align modifier;
    // children without one fall back to the top-start content alignment.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {

        // Toolbar
        CloseButton(if (isDeviceTablet) Modifier.padding(start = 24.dp) else Modifier, onClick = onClose)

        // Result status image and texts
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = horizontalMargin),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(
                    when (state) {
                        // Used as an expression, this when must name every VerificationStatus
                        // value to compile, so a new status also needs cases in the two text
                        // lookups below.
                        VerificationStatus.Accept -> LocalMicroblinkPlatformImages.current.verificationSuccess
                        VerificationStatus.Reject -> LocalMicroblinkPlatformImages.current.verificationFail
                        VerificationStatus.Review -> LocalMicroblinkPlatformImages.current.verificationReview
                    }
                ),
                contentDescription = "verification result",
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // The 24 dp vertical padding spaces the title from the image above and from the
            // subtitle below.
            Text(
                text = stringResource(
                    when (state) {
                        VerificationStatus.Accept -> R.string.mbp_result_accept_title
                        VerificationStatus.Reject -> R.string.mbp_result_reject_title
                        VerificationStatus.Review -> R.string.mbp_result_review_title
                    }
                ),
                style = LocalMicroblinkPlatformTypography.current.resultTitle,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(vertical = 24.dp)
            )
            // Uses the muted onSurfaceVariant colour so the subtitle reads as secondary to the
            // title.
            Text(
                text = stringResource(
                    when (state) {
                        VerificationStatus.Accept -> R.string.mbp_result_accept_subtitle
                        VerificationStatus.Reject -> R.string.mbp_result_reject_subtitle
                        VerificationStatus.Review -> R.string.mbp_result_review_subtitle
                    }
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = LocalMicroblinkPlatformTypography.current.resultSubtitle,
                textAlign = TextAlign.Center
            )
        }

        // Done button at the bottom
        TextButton(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp)
                .padding(horizontal = if (isDeviceTablet) 120.dp else 20.dp),
            onClose,
            R.string.mbp_result_done
        )
    }
}
