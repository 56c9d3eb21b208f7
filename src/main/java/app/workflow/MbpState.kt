/*
 * Immutable state snapshot with a loading flag, step info, error reason, verification status,
 * current step and consent flag, all defaulting to empty and not loading.
 */
package app.workflow

import com.microblink.platform.manager.ErrorReason
import com.microblink.platform.manager.Step
import com.microblink.platform.manager.StepInfo
import com.microblink.platform.manager.VerificationStatus

internal data class MbpState(
    val loading: Boolean = false,
    val stepInfo: StepInfo? = null,
    val error: ErrorReason? = null,
    val verificationStatus: VerificationStatus? = null,
    val step: Step? = null,
    val needUserConsent: Boolean = false
)
