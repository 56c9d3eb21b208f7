package api.dto

import kotlinx.serialization.Serializable

/**
 * Type of a workflow step; the constant names are the wire values.
 */
@Serializable
enum class StepType {
    DocVer,
    FaceMatch,
    BlinkId,
    Form,
    BlinkCard,
}
