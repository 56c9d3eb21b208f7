/*
 * Renders the verification start screen: a header image, title and subtitle, a scrollable list of
 * the workflow's interactive steps, an optional warning, and one button that either resumes the
 * flow or asks for consent first. HomeScreen builds a StepViewModel from the given manager and
 * collects its step info and consent flag. InteractiveStepInfo turns each step into a row, and
 * NumberedStep draws the numbered marker for steps that are not yet done. Three inputs lead to
 * onCancel: system back, the close button, and nothing else. Every exit from the consent dialog
 * hides it before calling the matching callback.
 */
package app.ui.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.scan.viewmodel.StepViewModel
import app.workflow.VerificationManager
import com.microblink.platform.R
import com.microblink.platform.manager.DocVer
import com.microblink.platform.manager.FaceMatch
import com.microblink.platform.manager.Form
import com.microblink.platform.manager.InteractiveStep
import com.microblink.platform.manager.BlinkCard
import com.microblink.platform.manager.BlinkId
import com.microblink.platform.ui.theme.LocalDeviceInfo
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformImages
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography
import device.theme.FormColors
import ui.common.CloseButton
import ui.common.TextButton

@Suppress("FunctionName")
@Composable
internal fun HomeScreen(
    modifier: Modifier = Modifier,
    onResume: () -> Unit,
    onCancel: () -> Unit,
    onConsentGiven: (Boolean) -> Unit,
    onDoNotConsent: () -> Unit,
    mbpManager: VerificationManager,
) {
    // viewModel() returns the instance already stored for the current owner, so the initializer
    // runs only the first time; a different mbpManager passed on a later recomposition does not
    // replace it.
    val viewModel: StepViewModel = viewModel(
        factory = viewModelFactory { initializer { StepViewModel(mbpManager) } }
    )
    // stepsInfo is nullable and read with ?. below; while it is null the screen shows no steps and
    // no warning, and the button uses the start label.
    val stepsInfo by viewModel.stepInfo.collectAsStateWithLifecycle()
    val needUserConsent by viewModel.needUserConsent.collectAsStateWithLifecycle()
    val isLargeScreen = LocalDeviceInfo.current.isTablet
    // Plain remember keeps the flag across recompositions but not across configuration changes, so
    // an open consent dialog closes when the activity is recreated.
    var isDisclaimerShown by remember { mutableStateOf(false) }

    // While this screen is composed, system back is consumed and treated exactly like the close
    // button.
    BackHandler(onBack = { onCancel() })

    // Horizontal padding is 120dp on tablets and 16dp on phones, and the dialog below uses the
    // same values so it lines up with the content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = if (isLargeScreen) 120.dp else 16.dp)
            .padding(top = 64.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The image takes two thirds of the column width, centred; the let adds a 265dp minimum
        // height only on tablets and leaves the modifier unchanged on phones.
        Image(
            painter = painterResource(LocalMicroblinkPlatformImages.current.home),
            contentDescription = "home",
            modifier = Modifier
                .padding(top = 32.dp)
                .fillMaxWidth(.66f)
                .align(Alignment.CenterHorizontally)
                .let { if (isLargeScreen) it.then(Modifier.heightIn(min = 265.dp)) else it },
        )

        // Title and subtitle are centred on tablets and start-aligned on phones.
        Text(
            stringResource(R.string.mbp_home_title),
            modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = if (isLargeScreen) TextAlign.Center else TextAlign.Start,
            style = LocalMicroblinkPlatformTypography.current.homeTitle,
        )
        Text(
            stringResource(R.string.mbp_home_subtitle),
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = if (isLargeScreen) TextAlign.Center else TextAlign.Start,
            style = LocalMicroblinkPlatformTypography.current.homeSubtitle,
        )

        // weight(1f) gives the step list all height left after the header and the bottom items, so
        // long lists scroll here while the warning and button stay at the bottom.
        Column(
            modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // If stepsInfo or its steps list is null, nothing is rendered and the list area stays
            // empty.
            stepsInfo?.steps?.forEach { step ->
                InteractiveStepInfo(step)
            }
        }

        // Comparing with true turns a null stepsInfo into false, so the warning appears only when
        // the flag is actually set.
        if (stepsInfo?.hasConditionalInteractiveStep == true) {
            ConditionalStepDisclaimer()
        }

        // While user consent is needed, tapping opens the consent dialog instead of resuming.
        // onResume is only called when it is not needed.
        TextButton(
            onClick = {
                if (needUserConsent) isDisclaimerShown = true else onResume()
            },
            text = if (stepsInfo?.steps?.any { it.isCompleted } == true) {
                // The label switches to continue once any step is completed: with steps [done, not
                // done] it reads continue; with none done, or no steps, the start label is used.
                R.string.mbp_home_start_button_continue
            } else {
                R.string.mbp_home_start_button
            },
        )
    }

    // The caller's modifier is applied to both the column and the close button; on tablets the
    // button also gets 24dp start padding.
    CloseButton(
        modifier = if (isLargeScreen) {
            modifier.then(Modifier.padding(start = 24.dp))
        } else modifier,
        onClick = onCancel,
    )

    // The dialog can only become visible through the button while needUserConsent is true.
    if (isDisclaimerShown) {
        // Each callback clears isDisclaimerShown before forwarding, so the dialog leaves the
        // composition whatever the outcome; onConsent passes the dialog's Boolean straight to
        // onConsentGiven.
        ConsentDialog(
            modifier = Modifier.padding(horizontal = if (isLargeScreen) 120.dp else 16.dp),
            onDismiss = { isDisclaimerShown = false },
            onConsent = {
                isDisclaimerShown = false
                onConsentGiven(it)
            },
            onDoNotConsent = {
                isDisclaimerShown = false
                onDoNotConsent()
            }
        )
    }
}

/**
 * Draws a warning banner with an icon and text on a rounded background tinted with the primary
 * colour at 10% alpha.
 */
@Composable
@Suppress("FunctionName")
fun ConditionalStepDisclaimer() {
    val primary = MaterialTheme.colorScheme.primary
    // Modifier order matters: the bottom padding comes before the background, so the 24dp gap
    // stays outside the tint, and the last padding insets the content inside it.
    Row(
        modifier = Modifier
            .padding(bottom = 24.dp)
            .fillMaxWidth()
            .background(color = primary.copy(alpha = .1f), shape = RoundedCornerShape(16.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.mbp_warning),
            contentDescription = "warning",
            modifier = Modifier.padding(end = 8.dp),
            tint = primary,
        )
        Text(
            stringResource(R.string.mbp_home_conditional_warning),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            style = LocalMicroblinkPlatformTypography.current.homeConditionalWarning,
        )
    }
}

/**
 * One row per step: a leading marker, a title and subtitle column that takes the remaining width,
 * and a trailing status text.
 */
@Composable
@Suppress("FunctionName")
internal fun InteractiveStepInfo(
    interactiveStepInfo: InteractiveStep,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(end = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Completed steps show a success image instead of their number.
        if (interactiveStepInfo.isCompleted) {
            Image(
                painter = painterResource(id = R.drawable.mbp_success_step),
                contentDescription = "success",
            )
        } else {
            // The step's index is shown as given, highlighted when this step is the current one.
            NumberedStep(interactiveStepInfo.index, interactiveStepInfo.isCurrent)
        }

        Column (
            modifier = Modifier
                .padding(
                    vertical = if (LocalDeviceInfo.current.isTablet) 32.dp else 16.dp,
                )
                .padding(start = 16.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This when is used as a value and has no else branch, so every subtype of the step
            // type must be covered; a new subtype needs a branch here and in the subtitle when
            // below.
            val stepTitle = when (interactiveStepInfo.step) {
                is DocVer -> if (interactiveStepInfo.isSecondOfSameKind) {
                    R.string.mbp_home_step_second_doc_ver_title
                } else {
                    R.string.mbp_home_step_doc_ver_title
                }
                is FaceMatch -> R.string.mbp_home_step_selfie
                is BlinkId -> if (interactiveStepInfo.isSecondOfSameKind) {
                    R.string.mbp_home_step_second_blinkid_title
                } else {
                    R.string.mbp_home_step_blinkid_title
                }
                is Form -> R.string.mbp_home_step_form_title
                is BlinkCard -> R.string.mbp_home_step_blinkcard_title
            }
            Text(
                text = stringResource(id = stepTitle),
                style = LocalMicroblinkPlatformTypography.current.homeStepTitle,
            )
            // A non-empty description from the step wins; an empty one falls back to a fixed
            // subtitle for the step type. Because ifEmpty is inline, stringResource can be called
            // inside its lambda.
            Text(
                text = interactiveStepInfo.description.ifEmpty {
                    stringResource(
                        id = when (interactiveStepInfo.step) {
                            is DocVer -> R.string.mbp_home_step_doc_ver_subtitle
                            is FaceMatch -> R.string.mbp_home_step_selfie_subtitle
                            is BlinkId -> R.string.mbp_home_step_blinkid_subtitle
                            is Form -> R.string.mbp_home_step_form_subtitle
                            is BlinkCard -> R.string.mbp_home_step_blinkcard_subtitle
                        },
                    )
                },
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = LocalMicroblinkPlatformTypography.current.homeStepSubtitle,
            )
        }

        // Completed is checked before current, so a step flagged as both shows the completed
        // status; any other step gets an empty string, which keeps the Text in the row.
        Text(
            text = when {
                interactiveStepInfo.isCompleted -> stringResource(R.string.mbp_home_step_completed)
                interactiveStepInfo.isCurrent -> stringResource(R.string.mbp_home_step_next_up)
                else -> ""
            },
            modifier = Modifier.padding(start = 8.dp),
            textAlign = TextAlign.End,
            style = LocalMicroblinkPlatformTypography.current.homeStepStatus,
        )
    }
}

/**
 * Draws a circle icon with the number centred on it; the Box takes the icon's size, and the text
 * is aligned to the Box's centre.
 */
@Composable
@Suppress("FunctionName")
fun NumberedStep(labelText: Int, highlighted: Boolean) {
    Box(contentAlignment = Alignment.TopStart) {
        // The highlighted step uses the theme's primary tint; other steps use the fixed inactive
        // form colours.
        Icon(
            painter = painterResource(id = R.drawable.mbp_blue_circle),
            contentDescription = "circle",
            tint = if (highlighted) {
                MaterialTheme.colorScheme.primary
            } else {
                FormColors.inactiveCircle
            },
        )
        // The number uses a fixed 17sp semibold style instead of the theme typography, so it stays
        // the same size whatever the theme.
        Text(
            text = "$labelText",
            modifier = Modifier.align(Alignment.Center),
            color = if (highlighted) Color.White else FormColors.inactiveText,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
            ),
        )
    }
}
