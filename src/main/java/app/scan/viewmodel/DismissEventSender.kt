package app.scan.viewmodel

import com.microblink.platform.ui.navigation.NavigationChannel
import com.microblink.platform.ui.navigation.NavigationCommand

internal class DismissEventSender(
    private val viewModel: NavigationViewModel
) {
    suspend fun execute() {
        // Navigation commands go through the navigator's shared channel
        // The sent value is fixed, so every call sends the same event.
        NavigationChannel.channel.send(NavigationCommand.NavigateUp)
    }
}
