/*
 * Serializable step settings with license key, anonymization, card-image sending and kiosk flags;
 * every property has a default, so decoding tolerates absent fields.
 */
package com.microblink.platform.manager

import app.model.AnonymizationSettings
import kotlinx.serialization.Serializable

@Serializable
internal data class BlinkCard(
    val licenseKey: String = "",
    val anonymizationSettings: AnonymizationSettings = AnonymizationSettings(),
    val sendCardImages: Boolean = false,
    override val isKioskModeEnabled: Boolean = false
) : Step()
