package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, marks this type when encoded.
 */
@Serializable
@SerialName("BlinkCardMultipart")
internal class BlinkCardMultipart(
    public val isCardNumberValid: Boolean,
    public val cardData: CardData,
    public val livenessResult: LivenessInfo,
) : SubmitInteractiveStepMultipart() {
    // Not set by the constructor; only filled in when decoded.
    public val signedExtraction: String? = null
}
