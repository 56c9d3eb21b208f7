/*
 * Renders one text form field whose shown text and error state come from the field's userInput and
 * errorStatus flows. Typing writes back into userInput, and the collected state then redraws the
 * field with the new value. The keyboard type follows the field's subtype. The supporting text
 * shows the error message while in error, else the description, else the supportText resource.
 */
package platform.form.fields

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import device.theme.FormColors
import form.StringFieldType
import form.FormErrorStatus
import form.UiFormField

@Composable
fun StringFormField(formField: UiFormField.StringFormField, modifier: Modifier = Modifier) {
	// Collected with lifecycle awareness, so updates stop while the lifecycle is below started and
	// resume afterwards.
	val inputTextState = formField.userInput.collectAsStateWithLifecycle()
	val errorStatusState = formField.errorStatus.collectAsStateWithLifecycle()

	val keyboardOptions = KeyboardOptions(
		keyboardType = when (formField.subtype) {
			// SSN and Integer both use a numeric keypad. Any leaves the keyboard unspecified. The
			// when has no else, so a new subtype needs its own branch here.
			StringFieldType.Email -> KeyboardType.Email
			StringFieldType.PhoneNumber -> KeyboardType.Phone
			StringFieldType.SSN -> KeyboardType.Number
			StringFieldType.Integer -> KeyboardType.Number
			StringFieldType.Decimal -> KeyboardType.Decimal
			StringFieldType.Any -> KeyboardType.Unspecified
		},
		imeAction = ImeAction.Next
	)

	// The value is read only from the flow, so a keystroke shows up only once updateValue has
	// stored it in userInput.
	TextField(
		value = inputTextState.value,
		onValueChange = { value -> updateValue(formField = formField, value = value) },
		modifier = modifier.fillMaxWidth(),
		label = { FormFieldLabel(formField = formField) },
		placeholder = { FormFieldLabelText(formField = formField) },
		supportingText = { FormFieldPlaceholder(state = errorStatusState, formField = formField) },
		isError = errorStatusState.value.isError,
		keyboardOptions = keyboardOptions,
		colors = TextFieldDefaults.colors().copy(
			errorTextColor = FormColors.fieldBackground,
			focusedContainerColor = Color.Transparent,
			unfocusedContainerColor = Color.Transparent,
			errorContainerColor = Color.Transparent
		)
	)
}

@Composable private fun FormFieldLabel(formField: UiFormField.StringFormField) {
	// Always ends in a space plus an optional star, for example "Email *" when required, or " *"
	// with no display name.
	Text(text = "${formField.field.displayName.orEmpty()} ${if (formField.field.isRequired) "*" else ""}")
}

@Composable private fun FormFieldLabelText(formField: UiFormField.StringFormField) {
	val displayName = formField.field.displayName
	// With no display name, no placeholder text is shown.
	if (displayName != null) {
		Text(text = displayName)
	}
}

@Composable private fun FormFieldPlaceholder(state: State<FormErrorStatus>, formField: UiFormField.StringFormField) {
	Text(
		text = run {
			val errorStatus = state.value
			when {
				// An error with no message id shows empty text.
				errorStatus.isError -> errorStatus.errorMessage?.let { stringResource(id = it) } ?: ""
				else -> {
					val description = formField.field.description
					if (description != null && description.isNotBlank()) {
						description
					} else if (formField.supportText != 0) {
						stringResource(id = formField.supportText)
					} else {
						""
					}
				}
			}
		}
	)
}

private fun updateValue(formField: UiFormField.StringFormField, value: String) {
	// Setting the flow value triggers recomposition through the state collected above.
	formField.userInput.value = value
}
