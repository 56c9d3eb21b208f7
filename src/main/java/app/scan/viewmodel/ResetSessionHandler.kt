/*
 * Resets the session by reinitializing the view model's manager.
 */
package app.scan.viewmodel

internal class ResetSessionHandler(
    private val viewModel: NavigationViewModel
) {
    suspend fun reset() {
        viewModel.manager.initialize()
    }
}
