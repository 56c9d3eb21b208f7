/*
 * Serializable Step holding only a license key and kiosk-mode override.
 */
package com.microblink.platform.manager

import kotlinx.serialization.Serializable

/**
 * Fields absent from the input decode to the defaults shown.
 */
@Serializable
internal data class FaceMatch(val licenseKey: String = "", override val isKioskModeEnabled: Boolean = false) :
    Step()
