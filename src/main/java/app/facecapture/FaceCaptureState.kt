package app.facecapture

/**
 * What the face screen shows: [isProcessing] is set once the selfie photo is taken, [error] is the
 * latest detection outcome ([FaceCaptureError.Ok] when the face is good).
 */
data class FaceCaptureState(
    val isProcessing: Boolean = false,
    val error: FaceCaptureError? = null
) {
    // The selfie was captured.
    val isSuccess: Boolean get() = isProcessing

    // The detector currently reports a good face.
    val isFaceDetected: Boolean get() = error == FaceCaptureError.Ok

    companion object {
        val initial = FaceCaptureState()
    }
}
