package com.microblink.blinkidverify.core.data.model.enums

/**
 * Contains possible certainty levels
 *
 * High - the check was successfully performed and the result is likely to be correct
 * Medium - the check was successfully performed but the result could be false (e.g. poor quality input image)
 * Low - the check was successfully performed but due to insufficient input the result is not certain
 * NotPerformed - the check was not performed
 */

enum class CertaintyLevel {
    /**
     * NotPerformed is declared first, so its ordinal is 0, and declaration order does not rank
     * certainty.
     */
    NotPerformed,
    High,
    Medium,
    Low
}
