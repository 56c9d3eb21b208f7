/*
 * Serializable SubmitInteractiveStepMultipart subtype with no fields, known only by serial name.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("DocVerMultipart")
class DocVerMultipart() : SubmitInteractiveStepMultipart()
