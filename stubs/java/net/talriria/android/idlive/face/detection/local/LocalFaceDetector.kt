// Stand-in for the face SDK's on-device detector: it keeps its options and its result listener
// and detects nothing (it is given no frames).
package net.talriria.android.idlive.face.detection.local

import android.content.Context
import net.talriria.android.idlive.face.detection.interfaces.AutocaptureFaceDetector
import net.talriria.android.idlive.face.detection.local.model.DetectionResult
import net.talriria.android.idlive.face.detection.model.OptionalCheck

class FaceDetectorOptions private constructor(val checks: List<OptionalCheck>) {
    companion object {
        @JvmStatic
        fun createFaceDetectorOptions(checks: List<OptionalCheck>) = FaceDetectorOptions(checks.toList())
    }
}

class LocalFaceDetector(val context: Context, val options: FaceDetectorOptions) : AutocaptureFaceDetector {
    var resultListener: ((DetectionResult) -> Unit)? = null
        private set

    fun setOnDetectionResultListener(listener: (DetectionResult) -> Unit) {
        resultListener = listener
    }

    override fun close() {
        resultListener = null
    }
}
