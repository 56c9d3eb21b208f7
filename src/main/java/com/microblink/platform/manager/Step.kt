/*
 * Serializable sealed base for steps, each reporting whether kiosk mode is enabled.
 */
package com.microblink.platform.manager

import kotlinx.serialization.Serializable

@Serializable
internal sealed class Step {
    abstract val isKioskModeEnabled: Boolean

    companion object
}
