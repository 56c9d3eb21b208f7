/*
 * Defines four extraction recognition states; their declaration order sets each constant's
 * ordinal.
 */
package com.microblink.blinkidverify.core.data.model.result.extraction

enum class ExtractionRecognitionStatus {
    Empty,
    Uncertain,
    StageValid,
    Valid
}
