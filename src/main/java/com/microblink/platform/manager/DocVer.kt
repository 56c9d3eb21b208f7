/*
 * Serializable Step carrying a license key, onboarding-dialog flag and kiosk-mode override.
 */
package com.microblink.platform.manager

import kotlinx.serialization.Serializable

/**
 * Fields absent from the input decode to the defaults shown.
 */
@Serializable
internal data class DocVer(val licenseKey: String = "", val showOnboardingDialog: Boolean = true, override val isKioskModeEnabled: Boolean = false) :
    Step()
