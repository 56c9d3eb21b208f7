/*
 * Navigates to the enlarged-image destination for the given URL and suspends until navigate
 * returns.
 */
package app.scan.viewmodel

import com.microblink.platform.ui.navigation.Destination

internal class EnlargeImageAction(
    private val viewModel: NavigationViewModel,
    private val imageUrl: String
) {
    suspend fun execute() {
        viewModel.navigator.navigate(
            Destination.EnlargeImage(imageUrl)
        )
    }
}
