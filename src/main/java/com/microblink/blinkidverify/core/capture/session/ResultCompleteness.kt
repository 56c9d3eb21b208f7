/*
 * Serializable set of four capture-progress flags, where isComplete reports only the overall-flow
 * flag and ignores the per-side and barcode flags.
 */
package com.microblink.blinkidverify.core.capture.session

import kotlinx.serialization.Serializable

/**
 * Completeness statuses of a verification result.
 */
@Serializable
data class ResultCompleteness(
    val frontSideFinished: Boolean,
    val backSideFinished: Boolean,
    val barcodeFrameCaptured: Boolean,
    val overallFlowFinished: Boolean,
) {
    fun isComplete(): Boolean = overallFlowFinished
}
