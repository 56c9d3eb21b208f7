/*
 * Serializable 2D point with float coordinates, either of which may be null.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
data class Point2df(
    val x: Float?,
    val y: Float?
)
