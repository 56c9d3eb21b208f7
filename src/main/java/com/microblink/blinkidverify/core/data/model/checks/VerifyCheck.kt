/*
 * Sealed base for check types, letting kotlinx.serialization encode and decode them
 * polymorphically by subtype.
 */
package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.Serializable

@Serializable
sealed class VerifyCheck {
    /**
     * All nullable; checks holds nested checks, forming a tree.
     */
    abstract val name: String?
    abstract val result: CheckResult?
    abstract val performedChecks: Int?
    abstract val details: DetailDictionary?
    abstract val checks: List<VerifyCheck>?
}
