/*
 * Holds a serializable date result as a VerifyResult subtype, with nullable day, month, year and
 * parsing flags, plus the original text, which is always required.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In serialized form this type is identified by the name DateResult, not by its Kotlin class name.
 */
@Serializable
@SerialName("DateResult")
internal data class VerifyDateResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    val day: Int?,
    val month: Int?,
    val year: Int?,
    val successfullyParsed: Boolean?,
    val filledByDomainKnowledge: Boolean?,
    val originalResult: String,
) : VerifyResult()
