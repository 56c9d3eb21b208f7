package app.workflow

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of a suspending call in [VerificationManager]; on resume it stores
 * the result, marks the label and re-enters the owner's state machine.
 */
class SuspendContinuation(
  private val owner: VerificationManager,
  completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
  var savedState: Any? = null
  var result: Any? = null
  var label: Int = 0

  override fun invokeSuspend(result: Any?): Any? {
    this.result = result
    // Setting the sign bit marks a resumed call while keeping the lower bits of label intact.
    this.label = this.label or Int.MIN_VALUE
    return owner.refreshState(this)
  }
}
