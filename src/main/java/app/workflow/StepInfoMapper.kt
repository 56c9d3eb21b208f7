/*
 * Converts a WorkflowInfo into a StepInfo that keeps only the interactive steps, in workflow
 * order. Each kept step gets a platform step object, a 1-based position, completion, attempt
 * count, current flag, description and whether it follows a BlinkId or DocVer step. Missing fields
 * default to a true conditional flag, no steps, no completed ids and zero attempts.
 */
package app.workflow

import api.dto.StepType
import api.dto.WorkflowInfo
import com.microblink.platform.manager.BlinkCard
import com.microblink.platform.manager.BlinkId
import com.microblink.platform.manager.DocVer
import com.microblink.platform.manager.FaceMatch
import com.microblink.platform.manager.Form
import com.microblink.platform.manager.InteractiveStep
import com.microblink.platform.manager.StepInfo

internal fun buildStepInfo(workflowInfo: WorkflowInfo): StepInfo {
    val hasConditionalInteractiveStep = workflowInfo.hasConditionalInteractiveStep ?: true
    // With no steps, the result is an empty list, but the conditional flag is still passed
    // through.
    val steps = workflowInfo.steps ?: return StepInfo(hasConditionalInteractiveStep, emptyList())
    val completedStepIds = workflowInfo.completedStepIds ?: emptyList()
    val currentStepId = workflowInfo.currentStepId
    val currentStepAttemptCount = workflowInfo.currentStepAttemptCount ?: 0

    val interactiveStepTypes = listOf(
        StepType.DocVer,
        StepType.FaceMatch,
        StepType.BlinkId,
        StepType.Form,
        StepType.BlinkCard
    )

    val interactiveSteps = steps.filter { step ->
        interactiveStepTypes.contains(step.type)
    }

    // Incremented before use, so the first interactive step gets index 1; skipped non-interactive
    // steps don't advance it.
    var interactiveStepIndex = 0

    val interactiveStepInfos = interactiveSteps.map { step ->

        val interactiveStep = when (step.type) {
            StepType.DocVer -> DocVer()
            StepType.FaceMatch -> FaceMatch()
            StepType.BlinkId -> BlinkId()
            StepType.Form -> Form()
            StepType.BlinkCard -> BlinkCard()
            else -> error("Got unexpected step: $step")
        }

        interactiveStepIndex += 1
        val isCompleted = completedStepIds.contains(step.id)

        // Only the step matching currentStepId carries currentStepAttemptCount; every other step
        // reports 0.
        val attemptCount = if (currentStepId == step.id) currentStepAttemptCount else 0

        // The step the workflow stands at is the current one (Home marks it "Next up").
        val isCurrent = currentStepId == step.id

        // With duplicate ids, the first match's description is taken; a null description becomes
        // an empty string.
        val description = steps.firstOrNull { it.id == step.id }?.description ?: ""

        // a step placed after a BlinkId or DocVer step of the workflow
        // counts as a prerequisite failure reason
        val blinkIdStepIndex = steps.indexOfFirst { it.type == StepType.BlinkId }
        val docVerIndex = steps.indexOfFirst { it.type == StepType.DocVer }
        val stepIndex = steps.indexOfFirst { it.id == step.id }

        // Example: for steps [BlinkId a, a non-interactive step, FaceMatch c], c at index 2 is
        // past the BlinkId at 0 and is flagged, while a is not; with neither type present, nothing
        // is flagged.
        val isPrerequisiteFailureReason = stepIndex >= 0 && (
            (stepIndex > blinkIdStepIndex && blinkIdStepIndex != -1) ||
            (stepIndex > docVerIndex && docVerIndex != -1)
        )

        InteractiveStep(
            step = interactiveStep,
            isCompleted = isCompleted,
            retryCount = attemptCount,
            index = interactiveStepIndex,
            isCurrent = isCurrent,
            description = description,
            isSecondOfSameKind = isPrerequisiteFailureReason
        )
    }

    return StepInfo(
        hasConditionalInteractiveStep = hasConditionalInteractiveStep,
        steps = interactiveStepInfos
    )
}
