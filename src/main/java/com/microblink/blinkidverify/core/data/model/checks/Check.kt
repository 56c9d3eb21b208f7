/*
 * Defines a concrete VerifyCheck that is serialized under the name "Check". Its nested checks list
 * lets checks form a tree, and any field may be null.
 */
package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Check")
public data class Check(
    override val name: String?,
    override val result: CheckResult?,
    override val performedChecks: Int?,
    override val details: DetailDictionary?,
    override val checks: List<VerifyCheck>?,
) : VerifyCheck()
