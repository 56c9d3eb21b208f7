package com.microblink.blinkidverify.core.data.model.enums

/**
 * Interpretation of the image quality check outcomes
 *
 * Ignore - no dynamic step will be invoked if image quality verification passes or fails.
 * Conservative - stricter quality requirements for the job to be considered conclusive.
 * HighAssurance - balances the accuracy/precision with the convertibility/conclusiveness.
 * HighConversion - ensures a high share of conclusive jobs and a high recall (or accuracy) of the algorithms.
 * VeryHighConversion - maximize the share of conclusive jobs (and conversion of your verification flow).
 */

enum class ImageQualityInterpretation {
    /**
     * Ignore has no strictness level; Conservative through VeryHighConversion go from strictest to
     * most permissive requirements.
     */
    Ignore,
    Conservative,
    HighAssurance,
    HighConversion,
    VeryHighConversion,
    /**
     * Unknown is not described above.
     */
    Unknown
}
