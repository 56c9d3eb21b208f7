package com.microblink.core.geometry

import kotlinx.serialization.Serializable

/** A point in image pixels. */
@Serializable
data class Point(val x: Int, val y: Int)

/** Four corners, in the order the native engine reports them. */
@Serializable
data class Quadrilateral(
    val upperLeft: Point,
    val upperRight: Point,
    val lowerLeft: Point,
    val lowerRight: Point,
)
