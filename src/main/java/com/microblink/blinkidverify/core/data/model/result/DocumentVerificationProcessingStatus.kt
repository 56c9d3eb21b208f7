/*
 * Names the outcomes that document verification processing can report, with no attached data or
 * behavior.
 */
package com.microblink.blinkidverify.core.data.model.result

public enum class DocumentVerificationProcessingStatus {
    NotAvailable,
    ExtractionFailed,
    PartiallyCompleted,
    Completed,
    CompletedAfterFront,
    ServerModelError,
    FullyCroppedDocument,
}
