package app.model

import kotlinx.serialization.Serializable

/**
 * How far a card value is anonymized; the constant names are the wire values.
 */
@Serializable
enum class AnonymizationLevel {
    None,
    ImageOnly,
    ResultFieldsOnly,
    FullResult,
}
