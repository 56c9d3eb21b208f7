/*
 * Exposes two parts of the manager's UI state, the current step info and the user-consent flag, as
 * StateFlows. Each is built by mapping every MbpState through a small Flow wrapper class. It is
 * then started eagerly in viewModelScope, seeded with the value uiState holds at construction.
 * Readers therefore get a value at once, before any new emission arrives.
 */
package app.scan.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.workflow.MbpState
import app.workflow.VerificationManager
import com.microblink.platform.manager.StepInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

internal class StepViewModel(mbpManager: VerificationManager) : ViewModel() {

    /**
     * Because sharing starts eagerly, collection of uiState begins at construction and continues
     * until the view model is cleared, even with no subscribers.
     */
    val stepInfo = mbpManager.uiState.stepInfo().stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        mbpManager.uiState.value.stepInfo
    )

    /**
     * Follows the state's needUserConsent, not its loading flag.
     */
    val needUserConsent = mbpManager.uiState.needUserConsent().stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        mbpManager.uiState.value.needUserConsent
    )

    /**
     * This has the same effect as mapping each state to its stepInfo, done through the
     * StepInfoFlow class.
     */
    private fun Flow<MbpState>.stepInfo(): Flow<StepInfo?> {
        return StepInfoFlow(this)
    }

    private fun Flow<MbpState>.needUserConsent(): Flow<Boolean> {
        return FlagFlow(this)
    }

    /**
     * Maps every upstream MbpState to its flag with no filtering; stateIn then drops repeats equal
     * to the current value.
     */
    private class FlagFlow(private val flow: Flow<MbpState>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            // Each collect call subscribes to the upstream flow anew. Here stateIn makes that call
            // once per view model.
            flow.collect(SimpleCollector(collector))
        }

        private class SimpleCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<MbpState> {
            override suspend fun emit(value: MbpState) {
                collector.emit(value.needUserConsent)
            }
        }
    }

    /**
     * Forwards stepInfo for every MbpState, null included, so consumers must handle a step-less
     * state.
     */
    private class StepInfoFlow(private val flow: Flow<MbpState>) : Flow<StepInfo?> {
        override suspend fun collect(collector: FlowCollector<StepInfo?>) {
            // Each collect call subscribes to the upstream flow anew, and upstream completion or
            // failure ends this flow the same way.
            flow.collect(SimpleCollector(collector))
        }

        private class SimpleCollector(private val collector: FlowCollector<StepInfo?>) : FlowCollector<MbpState> {
            override suspend fun emit(value: MbpState) {
                collector.emit(value.stepInfo)
            }
        }
    }
}
