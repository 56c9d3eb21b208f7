package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Liveness checks of both card sides.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.interactive.LivenessInfo")
internal data class LivenessInfo(
    val front: LivenessCheck,
    val back: LivenessCheck,
)
