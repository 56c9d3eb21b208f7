/*
 * Wraps a named Base64 image and decodes it into an ImageSource as soon as it is built.
 */
package com.microblink.blinkidverify.core.data.model.result

import android.graphics.BitmapFactory
import android.util.Base64
import com.microblink.blinkidverify.core.data.model.request.ImageSource
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Represents a named image stored as a Base64 string.
 */
@Serializable
data class ImageResult(
    val name: String,
    val base64: String
) {

    /**
     * Both transient fields are left out of serialization and filled in eagerly on construction,
     * so an invalid Base64 string makes creation fail.
     */
    @Transient
    private val decodedBytes = Base64.decode(base64, Base64.DEFAULT)

    @Transient
    val image = ImageSource(
        BitmapFactory.decodeByteArray(
            decodedBytes,
            0,
            decodedBytes.size
        )
    )
}
