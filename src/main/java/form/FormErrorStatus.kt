/*
 * Serializable error state for one form field: the no-argument constructor means no error, and
 * passing a string resource id means an error with that message.
 */
package form

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.microblink.platform.form.UiFormErrorStatus")
data class FormErrorStatus(
    val isError: Boolean,
    val errorMessage: Int? = null
) {
    constructor() : this(isError = false)
    constructor(errorMessage: Int?) : this(isError = true, errorMessage = errorMessage)

    override fun toString(): String = "UiFormErrorStatus(isError=$isError, errorMessage=$errorMessage)"
}
