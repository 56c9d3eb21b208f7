package com.microblink.platform

/**
 * Represents the data scanned from a payment card.
 *
 * @property cardNumber The full card number as a `String`.
 * @property expiryDate The expiration date of the card represented as a `Date`.
 * @property owner The name of the card holder as printed or encoded on the card.
 * @property cvv The CVV/Security Code of the card as a `String`.
 */
data class CardScanResult(
    val cardNumber: String,
    val expiryDate: Date,
    val owner: String,
    val cvv: String
)
