/*
 * Carries one request image, either as a bitmap written under the key "base64" by
 * BitmapBase64Serializer, or as an image URL.
 */
package com.microblink.blinkidverify.core.data.model.request

import android.graphics.Bitmap
import com.microblink.core.utils.BitmapBase64Serializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The image has no default, so callers must pass a bitmap or null; imageUrl defaults to null.
 */
@Serializable
data class ImageSource(
    @SerialName("base64")
    @Serializable(with = BitmapBase64Serializer::class)
    val image: Bitmap?,
    val imageUrl : String? = null
)
