/*
 * Serializable card details; every field defaults to null, so any may be absent when decoded.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.microblink.platform.service.model.interactive.CardData")
data class CardData(
    val number: String? = null,
    val owner: String? = null,
    val expirationDate: String? = null,
)
