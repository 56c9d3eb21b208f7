package form

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

private class FormStatusCollector(
    private val collector: FlowCollector<FormState>
) : FlowCollector<FormState> {

    override suspend fun emit(value: FormState) {
        collector.emit(value)
    }
}

/**
 * Exposes the mutable state only as a read-only Flow. Collection never completes on its own.
 */
class FormStatusFlow(
    private val flow: MutableStateFlow<FormState>
) : Flow<FormState> {

    override suspend fun collect(collector: FlowCollector<FormState>) {
        flow.collect(FormStatusCollector(collector))
    }

}
