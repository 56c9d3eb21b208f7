package com.microblink.blinkidverify.core.data.model.enums

/**
 * Enum describing match level threshold for face matching against user's claimed identity
 *
 * Disabled - face matching against user's claimed identity is disabled
 * Level1, Level2, Level3 - lowest match level thresholds, higher probability of detecting fraud
 * Level10 -  highest match level threshold,  lower probability of detecting fraud
 */

enum class MatchLevel {
    /**
     * Disabled has ordinal 0, so each LevelN has ordinal N; Unknown is 11.
     */
    Disabled,
    Level1,
    Level2,
    Level3,
    Level4,
    Level5,
    Level6,
    Level7,
    Level8,
    Level9,
    Level10,
    Unknown
}
