package app.facecapture

/**
 * Detection outcomes shown on the face screen: [Ok] means no problem, each other entry has its
 * status text.
 */
enum class FaceCaptureError {
    Ok,
    TooManyFaces,
    FaceNotFound,
    FaceTooSmall,
    FaceCropped,
    FaceAngled,
    FaceOccluded,
    FaceTooClose,
    FaceCloseToBorder,
    FaceMoving,
    Undefined,
    EyesClosed,
    DarkImage,
    FaceBlurry,
    MouthOpen,
    SunglassesDetected,
    FaceNotCentered
}
