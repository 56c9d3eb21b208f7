/*
 * Renders a scrollable form screen that shows one input per field from FormViewModel's state and
 * sends closing and submitting through small helper functions. The screen collects the view
 * model's state flow, starting from an empty field list, and recomposes whenever a new state
 * arrives. The close button and the system back gesture both call clearImageFiles before onClose.
 * Submit runs validation first and, only when it passes, calls onClose and then onSend with the
 * current context.
 */
package form

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.microblink.platform.R
import com.microblink.platform.ui.theme.LocalDeviceInfo
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography
import platform.form.fields.BooleanFormField
import platform.form.fields.DateTimeFormField
import platform.form.fields.ImageFileFormField
import platform.form.fields.PdfFileFormField
import platform.form.fields.StringFormField
import ui.common.CloseButton
import ui.common.TextButton

@Composable
internal fun FormScreen(modifier: Modifier, onClose: () -> Unit, onSend: (Context) -> Unit, enlargeImage: (String) -> Unit) {
  val viewModel: FormViewModel = viewModel()
  // Until the flow emits, the list holds no fields, so only the title, subtitle and submit button
  // appear.
  val uiState by viewModel.state.collectAsStateWithLifecycle(FormUiState(emptyList()))
  val context = LocalContext.current
  // Clearing focus takes it away from the active input; this happens on any tap that reaches the
  // outer column and when a date-time field asks for it.
  val focusManager = LocalFocusManager.current
  // On tablets, the headings are centred, the close button gets 24 dp of start padding and the
  // field column uses 120 dp side margins instead of 16 dp.
  val wide = LocalDeviceInfo.current.isTablet

  // System back follows the same steps as the close button, so image files are cleared on either
  // way out.
  BackHandler { onBackPressed(onClose) }

  Column(
    modifier = modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.background)
      .verticalScroll(rememberScrollState())
      .imePadding()
      .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) },
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // top bar
    CloseButton(modifier = Modifier.padding(start = if (wide) 24.dp else 0.dp), onClick = { dismissForm(onClose) })

    // title
    Text(
      text = stringResource(id = R.string.mbp_form_title),
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .padding(top = 16.dp),
      color = MaterialTheme.colorScheme.onBackground,
      style = LocalMicroblinkPlatformTypography.current.homeTitle,
      textAlign = if (wide) TextAlign.Center else TextAlign.Start
    )

    // subtitle
    Text(
      text = stringResource(id = R.string.mbp_form_subtitle),
      modifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp)
        .padding(horizontal = 16.dp),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = LocalMicroblinkPlatformTypography.current.cameraPermissionSubtitle,
      textAlign = if (wide) TextAlign.Center else TextAlign.Start
    )

    Column(
      Modifier
        .fillMaxSize()
        .padding(horizontal = if (wide) 120.dp else 16.dp, vertical = if (wide) 44.dp else 24.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // Fields render in the order the state lists them, and each one picks its composable by its
      // runtime type.
      for (field in uiState.formFields) {
        when (field) {
          is UiFormField.StringFormField -> StringFormField(field)
          is UiFormField.FileFormField -> {
            // File fields are split again by attachment kind: image fields get the enlargeImage
            // callback, while PDF fields do not.
            when (field.fileSubtype) {
              AttachmentKind.Image -> ImageFileFormField(field, enlargeImage, Modifier.padding(vertical = 24.dp))
              AttachmentKind.Pdf -> PdfFileFormField(field, Modifier.padding(vertical = 24.dp))
            }
          }
          is UiFormField.BooleanFormField -> BooleanFormField(field, Modifier.padding(vertical = 16.dp))
          is UiFormField.DateTimeFormField -> DateTimeFormField(field, { focusManager.clearFocus() })
        }
      }

      TextButton(
        modifier = Modifier.padding(vertical = 48.dp),
        text = R.string.mbp_form_submit,
        onClick = { submitForm(viewModel, onClose, onSend, context) }
      )
    }
  }
}

/**
 * When validateForm returns false, neither callback runs and the user stays on the form. On
 * success, the form closes first and onSend runs afterwards.
 */
private fun submitForm(viewModel: FormViewModel, onClose: () -> Unit, onSend: (Context) -> Unit, context: Context) {
  val isFormValid = viewModel.validateForm()
  if (isFormValid) {
    onClose()
    onSend(context)
  }
}

/**
 * Calls clearImageFiles before onClose. submitForm skips this step, so only the dismissal paths
 * clear the files.
 */
private fun dismissForm(onClose: () -> Unit) {
  clearImageFiles()
  onClose()
}

/**
 * Runs the same steps as dismissForm and serves as the back handler's entry point.
 */
private fun onBackPressed(onClose: () -> Unit) {
  clearImageFiles()
  onClose()
}
