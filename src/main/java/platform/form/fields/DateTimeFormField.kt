/*
 * Renders a form field that cannot be typed into; tapping it opens Material 3 date and/or time
 * picker dialogs, and the chosen values are written back into the DateTimeFormField's state. Two
 * remembered boolean states decide which dialog is composed. The field's subtype decides the
 * order: Date opens only the date dialog, Time opens only the time dialog, and DateTime opens the
 * date dialog, whose confirm then opens the time dialog. Confirming writes up to three values: the
 * locale-formatted text shown to the user, dateUserInput as epoch milliseconds, and timeUserInput
 * as a 24-hour "HH:mm" string. The clear icon resets all three values.
 */
package platform.form.fields

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.form.components.TimePickerDialogContent
import com.microblink.platform.R
import com.microblink.platform.ui.theme.LocalButtonShapes
import device.theme.FormColors
import form.DateTimeType
import form.FormErrorStatus
import form.UiFormField.DateTimeFormField
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Picker states are created here rather than inside the dialogs, so a selection outlives its
 * dialog. The DateTime flow depends on this: the time confirm reads the date that was picked in
 * the date dialog after that dialog has already closed.
 */
@Composable
fun DateTimeFormField(
    formField: DateTimeFormField,
    clearFocus: () -> Unit,
    modifier: Modifier = Modifier
) {

    // Created with no initial selection, so selectedDateMillis stays null until the user taps a
    // day; the confirm handlers store no date while it is null.
    val datePickerState: DatePickerState = rememberDatePickerState()
    val showDatePicker = remember { mutableStateOf(false) }

    // Computed once per composition lifetime: a FULL time pattern such as "h:mm:ss a zzzz"
    // contains the am/pm letter and gives true, while "HH:mm:ss zzzz" gives false. If the cast to
    // SimpleDateFormat fails, the empty fallback pattern makes this false, which means 24-hour.
    val is12HourFormat = remember {
        val systemTimeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.FULL, Locale.getDefault()) as? SimpleDateFormat
        val pattern = systemTimeFormat?.toPattern() ?: ""
        pattern.contains("a")
    }
    // The picker is created at 00:00 and keeps its last hour and minute across dialog openings.
    // Its 12/24-hour mode follows the same flag as timeFormat, so the picker and the displayed
    // text use the same clock.
    val timePickerState: TimePickerState = rememberTimePickerState(
        initialHour = 0,
        initialMinute = 0,
        is24Hour = !is12HourFormat
    )
    val showTimePicker = remember  { mutableStateOf(false) }

    /*
        The date shown to the user uses the MEDIUM style, read in UTC: the picker gives the start
        of the picked day in UTC.
     */
    val dateFormat = remember {
        SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    // Either "hh:mm a" (14:05 shows as 02:05 PM) or "HH:mm" (shows as 14:05), matching the
    // picker's mode.
    val timeFormat = remember {
        if (is12HourFormat) {
            SimpleDateFormat("hh:mm a", Locale.getDefault())
        } else {
            SimpleDateFormat("HH:mm", Locale.getDefault())
        }
    }

    // errorStatus drives the colors, the supporting text and the clear icon tint;
    // userInputDisplayed is both what the field shows and what the confirm handlers write to.
    val errorDescription = formField.errorStatus.collectAsStateWithLifecycle()
    val fieldText = formField.userInputDisplayed.collectAsStateWithLifecycle()

    // The field is disabled, so it never takes keyboard input or focus, but the clickable modifier
    // still gets taps; the disabled colors below are overridden so the field looks enabled and
    // still turns red on error.
    TextField(
        value = fieldText.value, // The actual value to show in the field
        onValueChange = { newValue -> onTextChanged(formField, newValue) },
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                // Every tap goes through onFieldClick, which clears other focus first and then
                // picks the dialog by subtype.
                onFieldClick(clearFocus, formField, showDatePicker, showTimePicker)
            },
        // Disable direct input/edit, but allow click
        enabled = false,
        readOnly = false,
        label = { FieldLabel(formField = formField) },
        trailingIcon = {
            ClearIcon(
                fieldText = fieldText,
                errorDescription = errorDescription,
                formField = formField
            )
        },
        // Shows the error message or the placeholder
        supportingText = {
            FieldPlaceholder(errorDescription = errorDescription, formField = formField)
        },
        isError = errorDescription.value.isError,
        colors = TextFieldDefaults.colors().copy(
            // Transparent backgrounds; the disabled colors follow the error state
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            disabledTextColor = if (errorDescription.value.isError) FormColors.errorColor else TextFieldDefaults.colors().unfocusedTextColor,
            disabledIndicatorColor = if (errorDescription.value.isError) FormColors.errorColor else TextFieldDefaults.colors().unfocusedIndicatorColor,
            disabledLabelColor = if (errorDescription.value.isError) FormColors.errorColor else TextFieldDefaults.colors().unfocusedLabelColor,
            disabledSupportingTextColor = if (errorDescription.value.isError) FormColors.errorColor else TextFieldDefaults.colors().unfocusedSupportingTextColor
        )
    )

    // The date dialog exists only while its flag is true. Dismissing it, by tapping outside or
    // pressing cancel, only lowers the flag and writes nothing to the field.
    if (showDatePicker.value) {
        // Render the whole dialog only when needed.
        DatePickerDialog(
            onDismissRequest = {
                hideDatePickerDialog(
                    showDatePicker = showDatePicker
                )
            },
            confirmButton = {
                DateConfirmButton(
                    formField = formField,
                    datePickerState = datePickerState,
                    dateFormat = dateFormat,
                    showDatePicker = showDatePicker,
                    showTimePicker = showTimePicker
                )
            },
            dismissButton = {
                DatePickerDismissButton(showDatePicker = showDatePicker)
            },
            colors = DatePickerDefaults.colors().copy(
                containerColor = FormColors.containerColor // background of dialog
            )
        ) {
            // DatePickerContent is a ColumnScope extension; it can be called here because the
            // dialog's content lambda runs in a ColumnScope.
            DatePickerContent(state = datePickerState)
        }
    }

    // Opened directly for Time fields, or by the date confirm for DateTime fields. That handler
    // lowers the date flag and raises this one in the same call, so one dialog replaces the other
    // in the next recomposition.
    if (showTimePicker.value) {
        TimePickerDialogContent(
            onDismissRequest = { hideTimePickerDialog(showTimePicker) },
            containerColor = FormColors.containerColor,
            confirmButton = {
                TimeConfirmButton(
                    timePickerState = timePickerState,
                    formField = formField,
                    timeFormat = timeFormat,
                    datePickerState = datePickerState,
                    dateFormat = dateFormat,
                    showTimePicker = showTimePicker
                )
            },
            dismissButton = {
                TimePickerDismissButton(showTimePicker = showTimePicker)
            }
        ) {
            TimeInputContent(timePickerState = timePickerState)
        }
    }
}

/*
    Update the text field state, which will be reflected in the UI.
 */
private fun onTextChanged(fieldState: DateTimeFormField, newValue: String) {
    // Writes only the displayed text; dateUserInput and timeUserInput are left as they were.
    fieldState.userInputDisplayed.value = newValue
}

/*
    Clear the input values.
 */
private fun clearField(fieldState: DateTimeFormField) {
    // Update the state, which will trigger re-composition and clear the UI field.
    fieldState.userInputDisplayed.value = ""
    // Clear also the date and time if set
    fieldState.dateUserInput = 0L
    // All three values are reset together, so the text and the stored values stay in step. The
    // picker states are not reset, so reopening a dialog shows the previous selection.
    fieldState.timeUserInput = ""
}

/*
    Clear icon, shown only while the field has text.
 */
@Composable
private fun ClearIcon(
    fieldText: State<String>,
    errorDescription: State<FormErrorStatus>,
    formField: DateTimeFormField
) {
    // Blank text, including whitespace only, hides the icon.
    if (fieldText.value.isNotBlank()) {
        Icon(
            painter = painterResource(id = R.drawable.mbp_clear_action),
            contentDescription = null, // It's decorative, so no content description
            modifier = Modifier.clickable {
                // Clearing sets fieldText to an empty string, so on the next recomposition the
                // icon removes itself.
                clearField(fieldState = formField)
            },
            tint = if (errorDescription.value.isError) FormColors.errorColor else FormColors.neutralColor
        )
    }
}

/*
    Supporting text shows the error message when the field is in error,
    otherwise the field placeholder, if there is one.
 */
@Composable
private fun FieldPlaceholder(
    errorDescription: State<FormErrorStatus>,
    formField: DateTimeFormField
) {
    // In error, the message resource is shown if one is set; otherwise the text is empty, and the
    // field is still colored as an error through isError.
    val supportingText = if (errorDescription.value.isError) {
        errorDescription.value.errorMessage?.let {
            stringResource(it)
        } ?: ""

    } else {
        // Outside an error, the placeholder is shown, or nothing when it is null or blank.
        val fieldPlaceholder = formField.field.description
        if (fieldPlaceholder.isNullOrBlank()) {
            ""
        } else {
            fieldPlaceholder
        }
    }

    Text(text = supportingText)
}

@Composable
private fun FieldLabel(
    formField: DateTimeFormField
) {
    // The space is always appended, so a required "Start" reads "Start *" and an optional one
    // reads "Start " with a trailing space.
    val fieldLabel = "${formField.field.displayName.orEmpty()} ${if (formField.field.isRequired) "*" else ""}"
    Text(text = fieldLabel)
}

/*
    Show the proper date/time picker, for the proper form field.
    Since the text field is not enabled by this level, a click is needed to be here.
 */
private fun onFieldClick(
    clearFocus: () -> Unit,
    fieldState: DateTimeFormField,
    showDatePicker: MutableState<Boolean>,
    showTimePicker: MutableState<Boolean>
) {
    // Clear focus on any field that had it.
    clearFocus()
    // Date and DateTime both start with the date dialog; DateTime reaches the time dialog only
    // through the date confirm. The guards only set a flag that is still false.
    when (fieldState.subtype) {
        DateTimeType.Date -> if (showDatePicker.value.not()) { showDatePicker.value = true }
        DateTimeType.Time -> if (showTimePicker.value.not()) { showTimePicker.value = true }
        DateTimeType.DateTime -> if (showDatePicker.value.not()) { showDatePicker.value = true }
    }
}

/*
    Stop showing the time picker dialog.
 */
private fun hideTimePickerDialog(showTimePicker: MutableState<Boolean>) {
    showTimePicker.value = false
}

/*
    Stop showing the date picker dialog.
 */
private fun hideDatePickerDialog(showDatePicker: MutableState<Boolean>) {
    // For a DateTime field, dismissing here ends the flow: the time dialog never opens and nothing
    // is written.
    showDatePicker.value = false
}

/*
    Called on Time and DateTime fields.
    Set the internal flags for date and time shown to user and the date and time entered.
 */
private fun onTimePickerConfirm(
    timePickerState: TimePickerState,
    formField: DateTimeFormField,
    timeFormat: SimpleDateFormat,
    datePickerState: DatePickerState,
    showTimePicker: MutableState<Boolean>,
    dateFormat: DateFormat
) {
    // The dialog is closed first; everything after this reads only the picker states, which
    // closing does not change.
    showTimePicker.value = false

    // The calendar starts at the current moment, and only the hour and minute are overwritten.
    // timeFormat prints only those two fields, so the leftover seconds never show. Non-lenient
    // mode rejects out-of-range fields, and the picker's hour (0 to 23) and minute (0 to 59) stay
    // within range.
    val calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, timePickerState.hour)
        set(Calendar.MINUTE, timePickerState.minute)
        isLenient = false
    }

    when (formField.subtype) {
        DateTimeType.Time -> {
            // For 14:05 in 12-hour mode, the text becomes "02:05 PM", while timeUserInput is
            // always "14:05": 24-hour, zero-padded, with Locale.US digits whatever the display
            // locale.
            formField.userInputDisplayed.value = timeFormat.format(calendar.time)
            formField.timeUserInput = String.format(Locale.US, "%02d:%02d", timePickerState.hour, timePickerState.minute)
        }
        DateTimeType.DateTime -> {
            // Use the same logic as for the Date fields. Just append the time.
            val dateValue: String? = datePickerState.selectedDateMillis?.let {
                dateFormat.format(Date(it))
            }
            formField.userInputDisplayed.value = "$dateValue  ${timeFormat.format(calendar.time)}"
            formField.timeUserInput = String.format(Locale.US, "%02d:%02d", timePickerState.hour, timePickerState.minute)
            // With no selection, dateUserInput keeps whatever value it held before.
            datePickerState.selectedDateMillis?.let {
                // The date may not be selected; it is only stored when it is.
                formField.dateUserInput = it
            }
        }
        else -> IllegalStateException("Got unexpected subtype ${formField.subtype} in TimePicker dialog")
    }
}


/*
    Called only on confirm click of date picker dialog.
    For Date fields, update the internal states for the date shown to user and the selected date
    from datePickerState; for other fields, continue with the time picker.
 */
private fun onDatePickerConfirm(
    formField: DateTimeFormField,
    datePickerState: DatePickerState,
    showDatePicker: MutableState<Boolean>,
    dateFormat: DateFormat,
    showTimePicker: MutableState<Boolean>
) {
    // Closing the date dialog first lets the time dialog, for DateTime fields, take its place in
    // the same recomposition.
    showDatePicker.value = false
    if (formField.subtype == DateTimeType.Date) {
        // With no day selected, confirming just closes the dialog and changes nothing.
        datePickerState.selectedDateMillis?.let {
            formField.userInputDisplayed.value = dateFormat.format(Date(it))
            formField.dateUserInput = it
        }
    } else {
        // For DateTime fields the date is not written yet; it is read from datePickerState and
        // stored when the time is confirmed. With no day selected, the time dialog does not open.
        showTimePicker.value = datePickerState.selectedDateMillis != null
    }
}

@Composable
private fun DateConfirmButton(
    formField: DateTimeFormField,
    datePickerState: DatePickerState,
    dateFormat: DateFormat,
    showDatePicker: MutableState<Boolean>,
    showTimePicker: MutableState<Boolean>
) {
    Button(
        onClick = { onDatePickerConfirm(formField, datePickerState, showDatePicker, dateFormat, showTimePicker) },
        shape = LocalButtonShapes.current.shape,
        content = DateTimeFormFieldSingletons.dateDialogOkLambda
    )
}

@Composable
private fun TimeConfirmButton(
    timePickerState: TimePickerState,
    formField: DateTimeFormField,
    timeFormat: SimpleDateFormat,
    datePickerState: DatePickerState,
    dateFormat: DateFormat,
    showTimePicker: MutableState<Boolean>
) {
    // The click hands all state to onTimePickerConfirm, which closes this dialog and writes the
    // results.
    Button(
        onClick = { onTimePickerConfirm(timePickerState, formField, timeFormat, datePickerState, showTimePicker, dateFormat) },
        shape = LocalButtonShapes.current.shape,
        content = DateTimeFormFieldSingletons.timeDialogOkLambda
    )
}

@Composable
private fun DatePickerDismissButton(showDatePicker: MutableState<Boolean>) {
    TextButton(
        onClick = { hideDatePickerDialog(showDatePicker = showDatePicker) },
        content = DateTimeFormFieldSingletons.dateDialogCancelLambda
    )
}

@Composable
private fun TimePickerDismissButton(showTimePicker: MutableState<Boolean>) {
    // Dismissing only lowers the time flag; the text and stored values keep their previous
    // contents.
    TextButton(
        onClick = { hideTimePickerDialog(showTimePicker = showTimePicker) },
        content = DateTimeFormFieldSingletons.timeDialogCancelLambda
    )
}

@Composable
private fun ColumnScope.DatePickerContent(state: DatePickerState) {
    // Starts from the default picker colors and changes only the background, so it blends with the
    // dialog's container color.
    DatePicker(
        state = state,
        colors = DatePickerDefaults.colors().copy(
            containerColor = FormColors.containerColor // background of picker
        )
    )
}

@Composable
private fun TimeInputContent(timePickerState: TimePickerState) {
    // TimeInput shows hour and minute as text fields rather than a clock dial; the AM/PM selector
    // styled below appears only when the state is not in 24-hour mode.
    TimeInput(
        state = timePickerState,
        colors = TimePickerDefaults.colors().copy(
            // Border around the AM/PM selector
            periodSelectorBorderColor = FormColors.neutralColor,
            // AM/PM selector
            periodSelectorSelectedContainerColor = FormColors.secondaryColor,
            periodSelectorUnselectedContainerColor = FormColors.primaryColor,
            periodSelectorSelectedContentColor = FormColors.tertiaryColor,
            periodSelectorUnselectedContentColor = FormColors.tertiaryColor,
            // Hour and minute fields
            timeSelectorSelectedContainerColor = FormColors.secondaryColor,
            timeSelectorUnselectedContainerColor = FormColors.primaryColor,
            timeSelectorSelectedContentColor = FormColors.tertiaryColor,
            timeSelectorUnselectedContentColor = FormColors.tertiaryColor,
        )
    )
}
