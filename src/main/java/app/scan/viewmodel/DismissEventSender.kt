package app.scan.viewmodel

import com.microblink.platform.ui.navigation.a_2
import com.microblink.platform.ui.navigation.b_2

class DismissEventSender(
    private val viewModel: NavigationViewModel
) {
    suspend fun execute() {
        // Navigation commands go through the navigator's shared channel
        val channel = a_2.b
        // The sent value is fixed, so every call sends the same event.
        channel.send(b_2.b_3.a)
    }
}
