package com.microblink.blinkidverify.core.data.model.enums

/**
 * Enum describing the sides that must be verified
 *
 * MultiSide - Both sides are verified
 * FrontOnly - Only the front side is verified
 */

enum class VerificationSideMode {
    /**
     * MultiSide is the first constant and has ordinal 0.
     */
    MultiSide,
    FrontOnly
}
