/*
 * Position and size of a located region, each of which may be absent.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.serialization.Serializable

@Serializable
data class LocationInfo(
    val topLeftCorner: Point2df?,
    val dimensions: Dimensions?
)
