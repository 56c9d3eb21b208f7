package app.scan.viewmodel

import com.microblink.platform.ui.navigation.Destination
import com.microblink.platform.ui.navigation.c_2

class EnlargeImageAction(
    private val viewModel: NavigationViewModel,
    private val imageUrl: String
) {
    /**
     * Suspends until the navigator call returns; the URL goes into the destination unchanged.
     */
    suspend fun execute() {
        c_2.a(
            viewModel.navigator,
            Destination.EnlargeImage(imageUrl)
        )
    }
}
