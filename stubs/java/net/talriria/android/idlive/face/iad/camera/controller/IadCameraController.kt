// Stand-in for the face SDK's capture camera controller: it keeps the detector, preview, options,
// listeners and processors it is given and produces no frames, so no
// photo or bundle is ever handed to the processors.
package net.talriria.android.idlive.face.iad.camera.controller

import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import net.talriria.android.idlive.face.camera.process.ImageProcessor
import net.talriria.android.idlive.face.detection.interfaces.AutocaptureFaceDetector
import net.talriria.android.idlive.face.iad.camera.process.BundleProcessor

class IadOptions private constructor(val payloadSize: PayloadSize) {
    enum class PayloadSize { Normal }

    companion object {
        @JvmStatic
        fun createIadOptions(size: PayloadSize) = IadOptions(size)
    }
}

class IadCameraController(
    val detector: AutocaptureFaceDetector,
    val previewView: PreviewView,
    val lifecycleOwner: LifecycleOwner,
    val options: IadOptions
) {
    var cameraErrorListener: ((Exception) -> Unit)? = null
        private set
    var detectionErrorListener: ((Exception) -> Unit)? = null
        private set
    var photoProcessor: ImageProcessor? = null
        private set
    var bundleProcessor: BundleProcessor? = null
        private set
    fun setOnCameraErrorListener(listener: (Exception) -> Unit) { cameraErrorListener = listener }

    fun setOnDetectionErrorListener(listener: (Exception) -> Unit) { detectionErrorListener = listener }

    fun setPhotoProcessor(processor: ImageProcessor) { photoProcessor = processor }

    fun setBundleProcessor(processor: BundleProcessor) { bundleProcessor = processor }

    fun openCamera() {}

    fun startPreview() {}

    fun stopPreview() {}

    fun startDetection() {}

    fun close() {}
}
