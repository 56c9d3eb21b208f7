/*
 * Converts a document liveness check result into LivenessInfo, mapping each side's screen,
 * photocopy and hand-presence checks through toCheckStatus.
 */
package app.model

import com.microblink.blinkcard.entities.recognizers.blinkcard.CheckResult
import com.microblink.blinkcard.entities.recognizers.blinkcard.DocumentLivenessCheckResult

/**
 * A missing side or check yields a null field, but both front and back LivenessCheck objects are
 * always created.
 */
internal fun DocumentLivenessCheckResult.toLivenessResult(): LivenessInfo =
    LivenessInfo(
        front = LivenessCheck(
            screenCheck = front?.screenCheck?.checkResult?.toCheckStatus(),
            photoCopyCheck = front?.photocopyCheck?.checkResult?.toCheckStatus(),
            handPresenceCheck = front?.handPresenceCheck?.toCheckStatus()
        ),
        back = LivenessCheck(
            screenCheck = back?.screenCheck?.checkResult?.toCheckStatus(),
            photoCopyCheck = back?.photocopyCheck?.checkResult?.toCheckStatus(),
            handPresenceCheck = back?.handPresenceCheck?.toCheckStatus()
        )
    )

/**
 * Maps the three known outcomes one to one; any other CheckResult value becomes null.
 */
fun CheckResult.toCheckStatus(): CheckState? =
    when (this) {
        CheckResult.Pass -> CheckState.Pass
        CheckResult.Fail -> CheckState.Fail
        CheckResult.NotPerformed -> CheckState.NotPerformed
        else -> null
    }
