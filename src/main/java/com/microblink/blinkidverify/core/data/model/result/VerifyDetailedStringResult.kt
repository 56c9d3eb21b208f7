/*
 * Carries one text value as a serializable VerifyResult subtype, adding its optional location, its
 * script and the document side it was read from.
 */
package com.microblink.blinkidverify.core.data.model.result

import com.microblink.blinkidverify.core.data.model.enums.VerifyScript
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When serialized polymorphically, this name, not the Kotlin class name, marks this subtype in the
 * data.
 */
@SerialName("DetailedStringResult")
@Serializable
public data class VerifyDetailedStringResult(
    override val field: String?,
    override val details: DetailDictionary?,
    override val results: List<VerifyResult>?,
    public val value: String,
    public val location: LocationInfo?,
    public val script: VerifyScript,
    public val side: Side
) : VerifyResult()
