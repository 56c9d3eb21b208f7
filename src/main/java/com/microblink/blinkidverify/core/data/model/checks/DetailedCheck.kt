package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkidverify.core.data.model.enums.CertaintyLevel
import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DetailedCheck is a verification check that carries its outcome together with detailed results.
 *
 * @property name Name of the check.
 * @property result Result of the check.
 * @property performedChecks Number of performed checks.
 * @property details Additional key value pairs with additional information about the verification result.
 * @property checks List of additional checks performed.
 * @property recommendedOutcome Recommended outcome for this check.
 * @property certaintyLevel Certainty level of the result.
 */

@Serializable
@SerialName("DetailedCheck")
data class DetailedCheck(
    override val name: String?,
    override val result: CheckResult?,
    override val performedChecks: Int?,
    override val details: DetailDictionary?,
    override val checks: List<VerifyCheck>?,
    val recommendedOutcome: String?,
    val certaintyLevel: CertaintyLevel?,
) : VerifyCheck()
