package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polymorphic base whose serial name "interactive" is shared with InteractiveEvent, so the two are
 * told apart only by the serializer asked for. Subclasses: BlinkCardRequest, BlinkIdRequest,
 * DocVerRequest, FaceMatchRequest and FormRequest.
 */
@Serializable
@SerialName("interactive")
sealed class InteractiveAction
