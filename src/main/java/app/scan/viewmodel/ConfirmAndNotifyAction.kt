/*
 * Requests a manager update with the persist flag and, after it returns, launches a manager reset
 * in viewModelScope without waiting for it.
 */
package app.scan.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class ConfirmAndNotifyAction(
    private val viewModel: NavigationViewModel,
    private val persistCard: Boolean
) {
    suspend fun execute() {
        viewModel.manager.requestUpdate(persistCard)
        viewModel.viewModelScope.launch {
            ResetSessionHandler(viewModel).reset()
        }
    }
}
