package api.dto

import kotlinx.serialization.Serializable

/**
 * Processing state of a transaction after a resume; the constant names are the wire values.
 */
@Serializable
enum class ProcessingStatus {
    HOLD,
    FINISHED,
    Error,
    Retrying,
}
