package app.model

import kotlinx.serialization.Serializable

/**
 * Outcome of one liveness check.
 */
@Serializable
enum class CheckState {
    Pass,
    Fail,
    NotPerformed,
}
