/*
 * Images of a scanning result, copied out of the native engine as ARGB pixels.
 */
package com.microblink.blinkid.core.result.image

import android.graphics.Bitmap

/** A whole input frame in which something was scanned. */
class InputImageResult(val bitmap: Bitmap)

/** The document cut out of its frame. */
class CroppedImageResult(val bitmap: Bitmap)

/** A face or signature cut out of the document. */
class DetailedCroppedImageResult(val bitmap: Bitmap)

/** A zero pointer means there is no image. */
internal fun bitmapFromImagePointer(nativePointer: Long): Bitmap? {
    if (nativePointer == 0L) return null
    val size = IntArray(2)
    val pixels = nativeGetArgbPixels(nativePointer, size)
    return Bitmap.createBitmap(pixels, size[0], size[1], Bitmap.Config.ARGB_8888)
}

/** Fills size with width and height and returns the pixels row by row. */
private external fun nativeGetArgbPixels(nativePointer: Long, size: IntArray): IntArray
