package com.microblink.platform

/**
 * Represents the user's consent choices regarding data processing and usage.
 *
 * This data class ties the consent choices to a specific user and records when the
 * consent was given.
 *
 * @property userId The unique identifier for the user who is providing the consent.
 * @property isProcessingStoringAllowed A flag indicating whether the user allows
 * the processing and storing of their personal data.
 * @property isTrainingAllowed A flag indicating whether the user allows the
 * data to be used for training. Defaults to `false`.
 * @property note An optional text note. Defaults to `null`.
 * @property givenOn The timestamp when the consent was given.
 * Must be provided if [isProcessingStoringAllowed] is `true`.
 * Defaults to `null`.
 */
data class MicroblinkPlatformConsent(
    val userId: String,
    val isProcessingStoringAllowed: Boolean,
    val isTrainingAllowed: Boolean = false,
    val note: String? = null,
    val givenOn: Long? = null
) {
    init {
        // Construction throws IllegalArgumentException when processing is allowed but no timestamp
        // is given. For example, (id, true) fails, (id, true, givenOn = 0L) passes, and (id,
        // false) passes with givenOn null.
        require(!isProcessingStoringAllowed || givenOn != null) {
            "givenOn must be provided when isProcessingStoringAllowed is true"
        }
    }
}
