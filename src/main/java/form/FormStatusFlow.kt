/*
 * Wraps the mutable form state so consumers only see a plain Flow. Collecting it collects the
 * wrapped MutableStateFlow and hands each value unchanged to the caller's collector, so the
 * collection never ends on its own.
 */
package form

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

private class FormStatusCollector(
    private val collector: FlowCollector<FormUiState>
) : FlowCollector<FormUiState> {

    override suspend fun emit(value: FormUiState) {
        collector.emit(value)
    }
}

internal class FormStatusFlow(
    private val flow: MutableStateFlow<FormUiState>
) : Flow<FormUiState> {

    override suspend fun collect(collector: FlowCollector<FormUiState>) {
        flow.collect(FormStatusCollector(collector))
    }

}
