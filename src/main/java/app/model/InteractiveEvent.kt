package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Same serial name as InteractiveAction, but only BlinkCard is registered here, so any other
 * subtype fails to serialize through this base.
 */
@Serializable
@SerialName("interactive")
sealed class InteractiveEvent
