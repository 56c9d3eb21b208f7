package api.dto

import kotlinx.serialization.Serializable

/**
 * The backend's verification decision for a finished transaction.
 */
@Serializable
enum class ScanPhase {
    Approved,
    Pending,
    Declined,
}
