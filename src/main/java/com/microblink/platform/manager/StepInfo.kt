/*
 * Pairs interactive steps with a conditional-step flag; neither has a default, so decoding
 * requires both.
 */
package com.microblink.platform.manager

import kotlinx.serialization.Serializable

@Serializable
internal data class StepInfo(
    val hasConditionalInteractiveStep: Boolean,
    val steps: List<InteractiveStep>
)
