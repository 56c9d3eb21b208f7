/*
 * Holds a width and height, each independently nullable.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
public data class Dimensions(
    val width: Float?,
    val height: Float?,
)
