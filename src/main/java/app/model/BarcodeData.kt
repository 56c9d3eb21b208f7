/*
 * Serializable holder for first, last and middle name, each nullable and defaulting to null when
 * absent.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("com.microblink.platform.service.model.interactive.BarcodeData")
@Serializable
data class BarcodeData(
    val firstName: String? = null,
    val lastName: String? = null,
    val middleName: String? = null,
)
