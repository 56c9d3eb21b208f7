package com.microblink.core.image

import kotlinx.serialization.Serializable

/** Clockwise rotation of an image relative to its upright orientation. */
@Serializable
enum class ImageRotation {
    Rotation0,
    Rotation90,
    Rotation180,
    Rotation270,
}
