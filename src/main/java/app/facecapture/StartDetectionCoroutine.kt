/*
 * Starts face detection from a coroutine; does nothing before startCamera.
 */
package app.facecapture

internal suspend fun FaceCaptureViewModel.startDetection() {
    cameraController?.startDetection()
}
