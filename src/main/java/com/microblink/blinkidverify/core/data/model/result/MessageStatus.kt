package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

/** Severity of a message from the verification service. */
@Serializable
enum class MessageStatus {
    Info,
    Warning,
    Error,
}
