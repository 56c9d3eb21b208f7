// Stand-in for the face SDK's detection outcomes: the checks a detector can run and the short
// descriptions of a detection.
package net.talriria.android.idlive.face.detection.model

enum class OptionalCheck { EyesClosed, DarkImage, FaceBlurry, MouthOpen, SunglassesDetected, FaceNotCentered }

enum class DetectionShortDescription {
    Ok, TooManyFaces, FaceNotFound, FaceTooSmall, FaceCropped, FaceAngled,
    FaceOccluded, FaceTooClose, FaceCloseToBorder, FaceMoving, Undefined, FaceNotCentered
}
