/*
 * Asks the view model's verification manager to refresh its state.
 */
package app.scan.viewmodel

internal class ManagerStartCoroutine(private val viewModel: NavigationViewModel) {

    suspend operator fun invoke() {
        viewModel.manager.refreshState()
    }
}
