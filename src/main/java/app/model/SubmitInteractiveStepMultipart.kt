package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The InteractiveJson part of a multipart resume. Subclasses: BlinkCardMultipart,
 * BlinkIdMultipart, DocVerMultipart, FaceMatchMultipart and FormMultipart.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.interactive.SubmitInteractiveStepMultipart")
sealed class SubmitInteractiveStepMultipart
