/*
 * Sends one navigation command that opens the face-match destination with the given license key,
 * popping the back stack up to and including the camera permission screen.
 */
package app.scan.viewmodel

import com.microblink.platform.ui.navigation.Destination
import com.microblink.platform.ui.navigation.NavigationChannel
import com.microblink.platform.ui.navigation.NavigationCommand

internal class FaceMatchNavigation(private val viewModel: NavigationViewModel, private val licenseKey: String) {

    suspend operator fun invoke() {
        NavigationChannel.channel.send(
            NavigationCommand.NavigateTo(
                Destination.FaceMatch(licenseKey)
            ) {
                popUpTo(Destination.CameraPermissionScreen::class) { inclusive = true }
            }
        )
    }
}
