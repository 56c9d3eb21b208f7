package com.microblink.blinkidverify.ux.capture.settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Settings to configure UX behavior during scanning.
 */
@Parcelize
data class VerifyUxSettings(

    /**
     * Maximal time the user is allowed to spend on scanning a single step.
     *
     * Defaults to 15000 milliseconds.
     */
    val stepTimeoutDuration: Duration = 15000.milliseconds,

    /**
     * Sets whether haptic feedback is enabled during scanning session.
     *
     * Defaults to `true`
     */
    val allowHapticFeedback: Boolean = true
) : Parcelable {

    /**
     * Creates settings with the step timeout given in milliseconds.
     */
    constructor(
        stepTimeoutDurationMs : Int,
        allowHapticFeedback: Boolean = true
    ) : this(
        stepTimeoutDuration = stepTimeoutDurationMs.milliseconds,
        allowHapticFeedback = allowHapticFeedback
    )
}
