/*
 * Models a serializable VerifyCheck tied to one document field: the check fields it overrides are
 * all nullable, while field is required.
 */
package com.microblink.blinkidverify.core.data.model.checks

import com.microblink.blinkid.core.result.FieldType
import com.microblink.blinkidverify.core.data.model.result.DetailDictionary
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName tag is the name kotlinx.serialization writes for this subtype when VerifyCheck
 * values are serialized polymorphically, so renaming the class does not change that name.
 */
@Serializable
@SerialName("FieldCheck")
data class FieldCheck(
    override val name: String?,
    override val result: CheckResult?,
    override val performedChecks: Int?,
    override val details: DetailDictionary?,
    override val checks: List<VerifyCheck>?,
    val field: FieldType
) : VerifyCheck()
