// Stand-in for the maker's card-scanning package (the liveness checks of a scanned card);
// called members only.
package com.microblink.blinkcard.entities.recognizers.blinkcard

import java.io.Serializable

enum class CheckResult { NotPerformed, Pass, Fail }

/** One tiered check: its outcome. */
class TieredCheck(val checkResult: CheckResult) : Serializable

class SideLivenessCheckResult(
    val screenCheck: TieredCheck?,
    val photocopyCheck: TieredCheck?,
    val handPresenceCheck: CheckResult?,
) : Serializable

class DocumentLivenessCheckResult(
    val front: SideLivenessCheckResult?,
    val back: SideLivenessCheckResult?,
) : Serializable
