// Stand-in for the maker's card-scanning package (the payment-card recognizer and its result);
// called members only. With no recognition engine here, a recognizer's result is only ever the
// empty one it starts with, unless its holder sets one.
package com.microblink.blinkcard.entities.recognizers.blinkcard

import com.microblink.blinkcard.entities.recognizers.Recognizer
import java.io.Serializable

class BlinkCardRecognizer : Recognizer<BlinkCardRecognizer.Result>() {
    override var result = Result()

    private var returnImage = false
    private var encodeImage = false
    private var allowInvalidNumber = false
    private var cvv = true
    private var owner = true
    private var expiryDate = true
    private var anonymization = BlinkCardAnonymizationSettings()

    fun setReturnFullDocumentImage(value: Boolean) { returnImage = value }
    fun setEncodeFullDocumentImage(value: Boolean) { encodeImage = value }
    fun setAllowInvalidCardNumber(value: Boolean) { allowInvalidNumber = value }
    fun setExtractCvv(value: Boolean) { cvv = value }
    fun setExtractOwner(value: Boolean) { owner = value }
    fun setExtractExpiryDate(value: Boolean) { expiryDate = value }
    fun setAnonymizationSettings(value: BlinkCardAnonymizationSettings) { anonymization = value }

    class Result(
        val cardNumber: String = "",
        val owner: String = "",
        val cvv: String = "",
        val expiryDate: DateResult = DateResult(null, ""),
        val isCardNumberValid: Boolean = false,
        val encodedFirstSideFullDocumentImage: ByteArray = ByteArray(0),
        val encodedSecondSideFullDocumentImage: ByteArray = ByteArray(0),
        val documentLivenessCheck: DocumentLivenessCheckResult = DocumentLivenessCheckResult(null, null),
    ) : Recognizer.Result()
}

/** A date read from the card: its parts when they parse, and the text as printed. */
class DateResult(val date: Date?, val originalDateString: String) : Serializable

class Date(val day: Int, val month: Int, val year: Int) : Serializable
