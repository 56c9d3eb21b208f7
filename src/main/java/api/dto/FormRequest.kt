/*
 * Describes a form interactive action by its ordered list of form fields.
 */
package api.dto

import app.workflow.FormField
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Form")
class FormRequest(
    val formFields: List<FormField>
) : InteractiveAction()
