package effects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.microblink.platform.ui.navigation.NavigationCommand
import kotlinx.coroutines.flow.Flow

/**
 * Hands each navigation command to onCommand while the navigation host is in composition. The
 * commands come over a rendezvous channel, so a sender waits until this collects.
 */
@Composable
internal fun NavigationEffect(
    commands: Flow<NavigationCommand>,
    navController: NavHostController,
    onCommand: (NavigationCommand) -> Unit,
) {
    LaunchedEffect(navController) {
        commands.collect { onCommand(it) }
    }
}
