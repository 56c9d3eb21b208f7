/*
 * Stop-or-dispose result that does nothing, for lifecycle start effects that have nothing to undo.
 */
package platform.form.fields

import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

internal class NoOpStopOrDisposeEffect(scope: LifecycleStartStopEffectScope) : LifecycleStopOrDisposeEffectResult {
    override fun runStopOrDisposeEffect() = Unit
}
