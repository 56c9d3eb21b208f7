/*
 * Subclass of SubmitInteractiveStepMultipart with no fields of its own, serialized under the name
 * FaceMatchMultipart.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("FaceMatchMultipart")
internal class FaceMatchMultipart() : SubmitInteractiveStepMultipart()
