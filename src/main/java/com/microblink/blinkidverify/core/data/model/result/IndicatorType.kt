/*
 * Categories of indicator checks: image quality or the scan process.
 */
package com.microblink.blinkidverify.core.data.model.result

enum class IndicatorType {
    ImageQuality,
    ScanProcess
}
