/*
 * Holds a serializable snapshot of a multi-step workflow's progress; every field defaults to null
 * when absent.
 */
package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name, not the Kotlin class name, is what polymorphic encoding writes as the
 * type discriminator.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.WorkflowInfo")
data class WorkflowInfo(
    val stepCount: Int? = null,
    val interactiveStepCount: Int? = null,
    val hasConditionalInteractiveStep: Boolean? = null,
    val currentStepAttemptCount: Int? = null,
    val currentStepExecutionIndex: Int? = null,
    val steps: List<DescriptiveStep>? = null,
    val currentStepId: Int? = null,
    val completedStepIds: List<Int>? = null,
    val isKioskModeEnabled: Boolean? = null
)
