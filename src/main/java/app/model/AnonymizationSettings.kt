/*
 * Carries serializable anonymization options: how many leading and trailing digits stay visible,
 * and a level for each field.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults show zero digits and use FullResult for CVV, IBAN and owner.
 */
@SerialName("com.microblink.platform.service.model.interactive.AnonymizationSettings")
@Serializable
data class AnonymizationSettings(
    val prefixDigitsVisible: Int = 0,
    val suffixDigitsVisible: Int = 0,
    val cvv: AnonymizationLevel = AnonymizationLevel.FullResult,
    val iban: AnonymizationLevel = AnonymizationLevel.FullResult,
    val owner: AnonymizationLevel = AnonymizationLevel.FullResult,
)
