/*
 * Represents a detail as a tree of values: each subclass wraps exactly one value, and the array
 * and dictionary cases hold further DetailValue instances, so nesting can go to any depth.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
public sealed class DetailValue {

    public data class BooleanValue(
        val value: Boolean,
    ) : DetailValue()

    public data class IntegerValue(
        val value: Int,
    ) : DetailValue()

    public data class DoubleValue(
        val value: Double,
    ) : DetailValue()

    public data class StringValue(
        val value: String,
    ) : DetailValue()

    /**
     * Elements need not share a case; a boolean may sit beside a nested dictionary.
     */
    public data class ArrayValue(
        val value: List<DetailValue>,
    ) : DetailValue()

    public data class DictionaryValue(
        val value: Map<String, DetailValue>,
    ) : DetailValue()

    public data class SegmentValue(
        val value: Segment,
    ) : DetailValue()
}
