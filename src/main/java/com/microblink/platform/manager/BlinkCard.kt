package com.microblink.platform.manager

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds even when fields are absent.
 */
@Serializable
data class BlinkCard(
    val licenseKey: String = "",
    val anonymizationSettings: Anonymization.AnonymizationSettings = Anonymization.AnonymizationSettings(),
    val sendCardImages: Boolean = false,
    override val isKioskModeEnabled: Boolean = false
) : Step()
