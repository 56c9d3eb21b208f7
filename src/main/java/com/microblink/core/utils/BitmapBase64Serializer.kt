/*
 * Stores a Bitmap as a single string: encoding compresses it to PNG and Base64-encodes the bytes,
 * and decoding reverses both steps.
 */
package com.microblink.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A bitmap as the Base64 text of its PNG encoding. */
object BitmapBase64Serializer : KSerializer<Bitmap> {
    /**
     * A STRING primitive descriptor, so a Bitmap appears as a plain string in the encoded output.
     */
    override val descriptor = PrimitiveSerialDescriptor("Bitmap", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Bitmap) {
        // PNG is lossless, so the quality argument of 100 has no effect.
        val bytes = ByteArrayOutputStream().also { value.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // NO_WRAP leaves out line breaks.
        encoder.encodeString(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
    }

    override fun deserialize(decoder: Decoder): Bitmap {
        // The DEFAULT flag also accepts Base64 text that contains line breaks.
        val bytes = Base64.decode(decoder.decodeString(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
