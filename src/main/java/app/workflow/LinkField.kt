package app.workflow

import kotlinx.serialization.Serializable

/**
 * What a form field's value stands for, as the backend names it.
 */
@Serializable
enum class LinkField {
    Email,
    PhoneNumber,
    SSN,
    DateOfBirth,
}
