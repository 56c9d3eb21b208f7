package com.microblink.platform.manager

import form.UiFormField
import kotlinx.serialization.Serializable

/**
 * Defaults let input missing either field still decode, with no fields and kiosk mode off.
 */
@Serializable
data class Form(
    val formFields: List<UiFormField> = emptyList(),
    override val isKioskModeEnabled: Boolean = false
) : Step()
