/*
 * Outcome of one indicator check, including the case where it never ran.
 */
package com.microblink.blinkidverify.core.data.model.result

enum class IndicatorResult {
    NotPerformed,
    Pass,
    Fail
}
