package com.microblink.blinkidverify.ux.capture.scanning

import com.microblink.blinkidverify.core.capture.session.FrameAnalysisResult
import com.microblink.ux.ScanningUxEvent

/**
 * Event emitted when document frame analysis is completed.
 *
 * @property frameAnalysisResult The result of analyzing the frame.
 */
data class DocumentFrameAnalysisResult(
    val frameAnalysisResult: FrameAnalysisResult,
) : ScanningUxEvent
