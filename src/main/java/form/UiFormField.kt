/*
 * Models each form field the UI shows as one case of a sealed, serializable type, each wrapping a
 * FormField. The MutableStateFlow properties hold live error status and input, and are @Transient.
 * Serialization therefore keeps only the field, its subtype and the plain properties, and decoding
 * rebuilds each flow from its default.
 */
package form

import app.workflow.FormField
import com.microblink.platform.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.microblink.platform.form.UiFormField")
sealed class UiFormField {

    @Serializable
    @SerialName("com.microblink.platform.form.UiFormField.StringFormField")
    data class StringFormField(
        val field: FormField,
        val subtype: StringFieldType,
        @Transient val errorStatus: MutableStateFlow<FormErrorStatus> = MutableStateFlow(FormErrorStatus()),
        val supportText: Int = when (subtype) {
            /**
             * Email maps to its support-text resource. Every other subtype gives 0, meaning no
             * text.
             */
            StringFieldType.Email -> R.string.mbp_form_email_support_text
            // other StringFieldType cases have no support messages
            else -> 0
        },
        @Transient val userInput: MutableStateFlow<String> = MutableStateFlow(field.defaultValue ?: "")
    ) : UiFormField()

    /**
     * The date and time vars start at 0 and empty, are serialized, and are kept apart from the
     * displayed text flow.
     */
    @Serializable
    @SerialName("com.microblink.platform.form.UiFormField.DateTimeFormField")
    data class DateTimeFormField(
        val field: FormField,
        val subtype: DateTimeType,
        @Transient val errorStatus: MutableStateFlow<FormErrorStatus> = MutableStateFlow(FormErrorStatus()),
        @Transient val userInputDisplayed: MutableStateFlow<String> = MutableStateFlow(field.defaultValue ?: ""),
        var dateUserInput: Long = 0,
        var timeUserInput: String = "",
    ) : UiFormField()

    /**
     * Input and URI start empty whatever field.defaultValue holds.
     */
    @Serializable
    @SerialName("com.microblink.platform.form.UiFormField.FileFormField")
    data class FileFormField(
        val field: FormField,
        val fileSubtype: AttachmentKind,
        @Transient val errorStatus: MutableStateFlow<FormErrorStatus> = MutableStateFlow(FormErrorStatus()),
        @Transient val userInput: MutableStateFlow<String> = MutableStateFlow(""),
        @Transient val fileUri: MutableStateFlow<String> = MutableStateFlow(""),
    ) : UiFormField()

    /**
     * Starts checked only for the exact text "true". Null, "TRUE" or "1" all give false.
     */
    @Serializable
    @SerialName("com.microblink.platform.form.UiFormField.BooleanFormField")
    data class BooleanFormField(
        val field: FormField,
        @Transient val errorStatus: MutableStateFlow<FormErrorStatus> = MutableStateFlow(FormErrorStatus()),
        @Transient val userInput: MutableStateFlow<Boolean> = MutableStateFlow(field.defaultValue == "true")
    ) : UiFormField()
}
