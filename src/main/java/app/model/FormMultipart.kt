/*
 * Holds form values as a string-keyed map whose values may be null; formValues has no default, so
 * decoding requires it.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("FormMultipart")
internal class FormMultipart(
    val formValues: Map<String, String?>
) : SubmitInteractiveStepMultipart()
