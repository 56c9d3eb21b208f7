/*
 * Models a verification check that carries a match level besides the fields every check shares,
 * and serializes as one subtype of the sealed check hierarchy.
 */
package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under polymorphic serialization the serial name is the type tag, so input tagged TieredCheck
 * decodes here; matchLevel is non-null without a default, so input lacking it fails.
 */
@Serializable
@SerialName("TieredCheck")
data class TieredCheck(
    override val name: String?,
    override val result: CheckResult?,
    override val performedChecks: Int?,
    override val details: DetailDictionary?,
    override val checks: List<VerifyCheck>?,
    val matchLevel: MatchLevel
) : VerifyCheck()
