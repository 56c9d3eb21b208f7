/*
 * Lists the outcomes a document localization step can report: success, cancellation, a failure, or
 * a skipped frame.
 */
package com.microblink.blinkidverify.core.capture.session

enum class DocumentLocalizationStatus {
    Success,
    Canceled,
    DetectionFailed,
    DewarpFailed,
    BlurredFrameSkipped,
    FrameWithGlareSkipped,
}
