/*
 * Defines a serializable form step whose field list lives only in memory and which overrides
 * Step's kiosk-mode flag.
 */
package com.microblink.platform.manager

import form.UiFormField
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Because formFields is Transient, serialization drops it, and decoding restores it as an empty
 * list.
 */
@Serializable
internal data class Form(
    @Transient val formFields: List<UiFormField> = emptyList(),
    override val isKioskModeEnabled: Boolean = false
) : Step()
