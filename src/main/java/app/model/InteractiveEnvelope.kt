package app.model

import kotlinx.serialization.Serializable

/**
 * JSON body of a resume without images: the step's event under "data", tagged by "$type".
 */
@Serializable
internal data class InteractiveEnvelope(
    val data: InteractiveEvent,
)
