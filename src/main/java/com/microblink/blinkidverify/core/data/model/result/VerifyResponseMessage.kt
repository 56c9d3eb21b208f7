/*
 * Serializable message pairing a code and its text with a MessageStatus.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
public data class VerifyResponseMessage(
    val code: String,
    val message: String,
    val status: MessageStatus
)
