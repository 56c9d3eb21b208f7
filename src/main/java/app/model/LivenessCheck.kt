package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * States of the individual liveness checks.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.interactive.LivenessCheck")
internal data class LivenessCheck(
    val screenCheck: CheckState? = null,
    val photoCopyCheck: CheckState? = null,
    val handPresenceCheck: CheckState? = null
)
