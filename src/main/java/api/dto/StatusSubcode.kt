/*
 * Defines the serializable reason codes for a rejected input, read and written by
 * kotlinx.serialization.
 */
package api.dto

import kotlinx.serialization.Serializable

/**
 * Why an input was rejected (sent with statusCode "restart:invalid-input").
 */
@Serializable
enum class StatusSubcode {
    NoDocumentFound,
    NoBackFound,
    ScaledDocument,
    RecapturedDocument,
    CollageDetected,
    ScreenDetected,
    DocumentTooDark,
    GlareDetected,
    DocumentOverexposed,
    PartialDocumentFound,
    ObstructedDocument,
    DocumentTooClose,
    AnotherImage,
    SourceMismatch,
    DocumentTooFar,
    CheatingDetected,
    MaskDetected,
    MultipleFacesDetected,
    NoFaceDetected,
    PartialFaceDetected,
    RecapturedFace,
    UnsupportedFace,
    VideoTruncatedInsufficientDetection,
    FaceDetected,
}
