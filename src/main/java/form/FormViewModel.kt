/*
 * Validates the fields of the shared form state and exposes that state to the UI. No state is kept
 * here: fields come from the global manager's form state, and each validator writes its result
 * into the field's errorStatus, setting a string resource id on failure.
 */
package form

import android.util.Patterns
import androidx.lifecycle.ViewModel
import app.workflow.LinkField
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class FormViewModel : ViewModel() {

    /**
     * Evaluated when the view model is created, so creating it before the manager exists throws.
     * Consecutive equal states are dropped.
     */
    val state: Flow<FormUiState> = MicroblinkPlatform.mbpManager?.formState?.let { FormStatusFlow(it) }?.distinctUntilChanged()
        ?: throw IllegalStateException("MBP manager is not initialized")

    /**
     * Returns false when there is no manager. Old errors are cleared first, then every field is
     * validated even after a failure, so all errors show at once. Boolean fields always pass.
     */
    fun validateForm(): Boolean {
        MicroblinkPlatform.mbpManager?.let { manager ->
            manager.formState.value.formFields.forEach { field ->
                when (field) {
                    is UiFormField.StringFormField -> field.errorStatus.value = FormErrorStatus()
                    is UiFormField.FileFormField -> field.errorStatus.value = FormErrorStatus()
                    is UiFormField.DateTimeFormField -> field.errorStatus.value = FormErrorStatus()
                    is UiFormField.BooleanFormField -> {}
                }
            }
            var formValid = true
            manager.formState.value.formFields.forEach { field ->
                val isValid = when (field) {
                    is UiFormField.StringFormField -> validateString(field)
                    is UiFormField.FileFormField -> validateFile(field)
                    is UiFormField.DateTimeFormField -> validateDateTime(field)
                    is UiFormField.BooleanFormField -> true
                }
                if (!isValid) {
                    formValid = false
                }
            }
            return formValid
        } ?: return false
    }

    /**
     * An empty required field fails first. Only DateOfBirth-linked fields then compare
     * dateUserInput with the current epoch milliseconds, rejecting a birth date after now.
     */
    private fun validateDateTime(item: UiFormField.DateTimeFormField): Boolean {
        if (item.userInputDisplayed.value.isEmpty() && item.field.isRequired) {
            item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_required_field)
            return false
        } else if (item.field.linkField == LinkField.DateOfBirth) {
            if (item.userInputDisplayed.value.isEmpty() && item.field.isRequired) {
                item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_required_field)
                return false
            } else if (item.dateUserInput > System.currentTimeMillis()) {
                item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_date_of_birth_invalid)
                return false
            }
        }
        return true
    }

    private fun validateFile(item: UiFormField.FileFormField): Boolean {
        if (item.userInput.value.isEmpty() && item.field.isRequired) {
            item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_required_field)
            return false
        }
        return true
    }

    /**
     * The format checks below run only on non-blank input, so an empty optional field passes
     * whatever its subtype.
     */
    private fun validateString(item: UiFormField.StringFormField): Boolean {
        if (item.userInput.value.isEmpty() && item.field.isRequired) {
            item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_required_field)
            return false
        } else {
            val input = item.userInput.value
            when (item.subtype) {
                StringFieldType.Integer -> {
                    // "12" passes, while "1.5" and "2147483648" fail, since toIntOrNull rejects
                    // fractions and values beyond Int range.
                    if (input.isNotBlank() && input.toIntOrNull() == null) {
                        item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_integer_invalid)
                        return false
                    }
                }
                StringFieldType.Decimal -> {
                    // Locale-dependent: "1,5" fails under en-US grouping rules but parses as 1.5
                    // under a comma-decimal locale such as de-DE.
                    if (input.isNotBlank() && input.parseLocalizedFloat() == null) {
                        item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_decimal_invalid)
                        return false
                    }
                }
                StringFieldType.Email -> {
                    // matches requires the whole input, not just a substring, to fit the pattern.
                    // The phone check below works the same way.
                    if (input.isNotBlank() && !Patterns.EMAIL_ADDRESS.toRegex().matches(input)) {
                        item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_email_invalid)
                        return false
                    }
                }
                StringFieldType.PhoneNumber -> {
                    if (input.isNotBlank() && !Patterns.PHONE.toRegex().matches(input)) {
                        item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_phone_number_invalid)
                        return false
                    }
                }
                StringFieldType.SSN -> {
                    // Accepts 123-45-6789 or the same nine digits unbroken. The first three may
                    // not be 000 or 666 or start with 9, the middle two may not be 00, and the
                    // last four may not be 0000, so 666-12-3456 fails.
                    if (input.isNotBlank() &&
                        !"^(?!0{3})(?!6{3})[0-8]\\d{2}-(?!0{2})\\d{2}-(?!0{4})\\d{4}\$".toRegex().matches(input) &&
                        !"^(?!0{3})(?!6{3})[0-8]\\d{2}(?!0{2})\\d{2}(?!0{4})\\d{4}\$".toRegex().matches(input)
                    ) {
                        item.errorStatus.value = FormErrorStatus(errorMessage = R.string.mbp_form_error_ssn_invalid)
                        return false
                    }
                }
                else -> {}
            }
        }
        return true
    }
}
