/*
 * Public enum with exactly three verification outcomes, unlike the internal step classes.
 */
package com.microblink.platform.manager

enum class VerificationStatus {
    Accept,
    Reject,
    Review
}
