/*
 * Pairs a Step with its progress state (completion, retry count, position, current flag,
 * description), all serialized together.
 */
package com.microblink.platform.manager

import kotlinx.serialization.Serializable

@Serializable
internal data class InteractiveStep(
    val step: Step,
    val isCompleted: Boolean,
    val retryCount: Int,
    val index: Int,
    val isCurrent: Boolean,
    val description: String,
    val isSecondOfSameKind: Boolean
)
