package app.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.microblink.platform.R
import com.microblink.platform.ui.theme.MbpTheme
import device.theme.FormColors
import ui.common.CloseButton

@Composable
internal fun ConsentDialog(
    modifier: Modifier,
    onDismiss: () -> Unit,
    onConsent: (Boolean) -> Unit,
    onDoNotConsent: () -> Unit
) {
    // The switch starts off, so the optional choice has to be turned on by the user. Its value
    // reaches the caller only through the consent button.
    var isSwitchOn by remember { mutableStateOf(false) }

    val switchLabel = buildAnnotatedString {
        append(stringResource(R.string.mbp_consent_dialog_switch_label))
        append(" ")
        withStyle(SpanStyle(fontStyle = FontStyle.Italic)) {
            append(stringResource(R.string.mbp_consent_dialog_switch_label_optional))
        }
    }

    val privacyText = run {
        val uriHandler = LocalUriHandler.current
        val dataPrivacyInfo = stringResource(R.string.mbp_consent_dialog_data_privacy_info)
        val hyperlinkText =
            stringResource(R.string.mbp_consent_dialog_data_privacy_info_privacy_notice)
        // Assumes the notice text appears word for word inside the privacy info string, and
        // indexOf gives its first occurrence. For example, a notice of 14 characters starting at
        // 16 gives the link range 16 until 30, with the end excluded.
        val startIndex = remember { dataPrivacyInfo.indexOf(hyperlinkText) }
        val endIndex = remember { startIndex + hyperlinkText.length }
        val url =
            stringResource(R.string.mbp_consent_dialog_data_privacy_info_privacy_notice_link)
        val hyperlinkStyles = TextLinkStyles(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.primary,
                textDecoration = TextDecoration.Underline
            )
        )

        // Keyed on uriHandler so the listener is rebuilt only when the handler changes. The cast
        // holds because this listener is attached only to the LinkAnnotation.Url built below.
        val linkInteractionListener = remember(uriHandler) {
            LinkInteractionListener {
                uriHandler.openUri((it as LinkAnnotation.Url).url)
            }
        }

        buildAnnotatedString {
            append(dataPrivacyInfo)

            val link = LinkAnnotation.Url(
                url = url,
                linkInteractionListener = linkInteractionListener,
                styles = hyperlinkStyles
            )
            addLink(link, startIndex, endIndex)
        }
    }

    // With the platform default width off, the column's fillMaxWidth and the caller's modifier
    // decide the dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The background is applied before the padding, so the 24.dp vertical padding sits inside
        // the rounded surface.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.colorScheme.background,
                    shape = RoundedCornerShape(28.dp)
                )
                .padding(vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The close button uses the same onDismiss as a dismiss request from outside the
            // dialog, so both paths end the same way.
            CloseButton(
                modifier = Modifier.align(Alignment.End),
                onClick = { onDismiss() }
            )

            Text(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .padding(horizontal = 24.dp),
                text = stringResource(R.string.mbp_consent_dialog_title),
                style = MbpTheme.fonts.loadingTitle.copy(fontSize = 24.sp),
                color = MaterialTheme.colorScheme.onBackground
            )

            Text(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .padding(horizontal = 24.dp),
                text = stringResource(R.string.mbp_consent_dialog_subtitle),
                style = MbpTheme.fonts.textButton,
                color = MaterialTheme.colorScheme.onBackground
            )

            // The modifier order matters here. The first paddings act as outer margin, then the
            // box is filled, and the last 12.dp pads the text inside the filled area.
            Box(
                modifier = Modifier
                    .padding(top = 36.dp)
                    .padding(horizontal = 24.dp)
                    .background(
                        color = FormColors.boxBackground,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = privacyText,
                    style = MbpTheme.fonts.homeStepSubtitle,
                    color = FormColors.boxText
                )
            }

            Row(
                modifier = Modifier
                    .padding(top = 36.dp)
                    .padding(horizontal = 24.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Switch(
                    checked = isSwitchOn,
                    onCheckedChange = { isSwitchOn = it },
                    modifier = Modifier.padding(end = 16.dp)
                )
                Text(
                    text = switchLabel,
                    style = MbpTheme.fonts.homeStepSubtitle,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }

            // Passes the switch state as it is at the moment of the click.
            OutlinedButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .padding(horizontal = 24.dp),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
                onClick = { onConsent(isSwitchOn) },
                content = ConsentDialogSingletons.consentButtonLambda
            )

            // This path gets no switch state, so the optional choice is not passed on when consent
            // is declined.
            OutlinedButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .padding(horizontal = 24.dp),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
                onClick = onDoNotConsent,
                content = ConsentDialogSingletons.doNotConsentButtonLambda
            )
        }
    }
}
