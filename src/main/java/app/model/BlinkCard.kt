/*
 * Interactive event serialized as BlinkCard, bundling card data, a card-number validity flag and
 * liveness results.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("BlinkCard")
@Serializable
internal class BlinkCard(
    val isCardNumberValid: Boolean,
    val cardData: CardData,
    val livenessResult: LivenessInfo,
) : InteractiveEvent()
