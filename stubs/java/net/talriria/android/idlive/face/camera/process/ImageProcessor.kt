// Stand-in for the face SDK's photo callback: receives the captured selfie as JPEG bytes.
package net.talriria.android.idlive.face.camera.process

import android.util.Size

interface ImageProcessor {
    fun process(data: ByteArray, size: Size, exifOrientation: Int, quality: Int)
}
