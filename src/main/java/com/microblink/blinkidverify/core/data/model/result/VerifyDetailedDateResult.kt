/*
 * Holds one date check result as a serializable subtype of VerifyResult, with the day, month and
 * year, flags for how the date was obtained, and nested results.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name makes encoded data identify this class as DetailedDateResult instead of its
 * Kotlin name; every property is nullable.
 */
@Serializable
@SerialName("DetailedDateResult")
data class VerifyDetailedDateResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val day: Int?,
    val month: Int?,
    val year: Int?,
    val successfullyParsed: Boolean?,
    val filledByDomainKnowledge: Boolean?,
    val originalResult: List<VerifyResult>?
) : VerifyResult()
