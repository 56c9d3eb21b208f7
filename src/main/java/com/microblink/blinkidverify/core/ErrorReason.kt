/*
 * Lists the kinds of failure that a Response.Error can report.
 */
package com.microblink.blinkidverify.core

enum class ErrorReason {
    Unauthorized,
    ServerError,
    ServerIncopatibility,
    UnknownHost,
    Timeout,
    Unknown
}
