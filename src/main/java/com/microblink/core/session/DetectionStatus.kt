package com.microblink.core.session

import kotlinx.serialization.Serializable

/** Result of document detection on a frame; the order follows the native numbering. */
@Serializable
enum class DetectionStatus {
    Failed,
    Success,
    CameraTooFar,
    CameraTooClose,
    CameraAngleTooSteep,
    DocumentTooCloseToCameraEdge,
    DocumentPartiallyVisible,
}
