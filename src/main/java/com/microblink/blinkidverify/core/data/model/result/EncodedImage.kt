/*
 * Holds a JPEG-encoded image with its rotation and turns it into a Base64 string or a decoded
 * Bitmap on request. Equality and hashing go by the byte content, not by array identity.
 */
package com.microblink.blinkidverify.core.data.model.result

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.microblink.core.image.ImageRotation
import kotlinx.serialization.Serializable

/**
 * Represents an image with orientation metadata.
 */
@Serializable
data class EncodedImage(
    val jpegBytes: ByteArray,
    val orientation: ImageRotation
) {

    /**
     * A data class's generated equals compares arrays by reference, so this override compares the
     * JPEG bytes element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EncodedImage

        if (!jpegBytes.contentEquals(other.jpegBytes)) return false
        if (orientation != other.orientation) return false

        return true
    }

    /**
     * Built from the same two fields as equals, so objects that are equal also hash the same.
     */
    override fun hashCode(): Int {
        var result = jpegBytes.contentHashCode()
        result = 31 * result + orientation.hashCode()
        return result
    }

    /**
     * NO_WRAP leaves out line breaks, giving a single-line string.
     */
    fun toBase64(): String = Base64.encodeToString(jpegBytes, Base64.NO_WRAP)

    fun toBitmap(): Bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size)
}
