// Stand-in for the maker's card-scanning package (what the recognizer masks in its images);
// called members only.
package com.microblink.blinkcard.entities.recognizers.blinkcard

import java.io.Serializable

enum class BlinkCardAnonymizationMode { None, ImageOnly }

class CardNumberAnonymizationSettings(
    val mode: BlinkCardAnonymizationMode,
    val prefixDigitsVisible: Int,
    val suffixDigitsVisible: Int,
) : Serializable

/**
 * Each setter only stores its value, and nothing in this stub reads it, so nothing gets masked;
 * the SDK's recognizer masks the chosen fields.
 */
class BlinkCardAnonymizationSettings : Serializable {
    private var owner = BlinkCardAnonymizationMode.None
    private var cvv = BlinkCardAnonymizationMode.None
    private var iban = BlinkCardAnonymizationMode.None
    private var cardNumber = CardNumberAnonymizationSettings(BlinkCardAnonymizationMode.None, 0, 0)

    fun setOwnerAnonymizationMode(mode: BlinkCardAnonymizationMode) { owner = mode }
    fun setCvvAnonymizationMode(mode: BlinkCardAnonymizationMode) { cvv = mode }
    fun setIbanAnonymizationMode(mode: BlinkCardAnonymizationMode) { iban = mode }
    fun setCardNumberAnonymizationSettings(settings: CardNumberAnonymizationSettings) {
        cardNumber = settings
    }
}
