/*
 * Serializable step settings with a license key; unless given, the onboarding dialog shows and
 * kiosk mode stays off.
 */
package com.microblink.platform.manager

import kotlinx.serialization.Serializable

@Serializable
internal data class BlinkId(
    val licenseKey: String = "",
    val showOnboardingDialog: Boolean = true,
    override val isKioskModeEnabled: Boolean = false
) : Step()
