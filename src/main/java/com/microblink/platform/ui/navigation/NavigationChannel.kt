/*
 * Process-wide Navigator that turns navigation requests into commands, sends them into a channel,
 * and exposes them as a flow for a UI collector to act on.
 */
package com.microblink.platform.ui.navigation

import androidx.navigation.NavOptionsBuilder
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

internal object NavigationChannel : Navigator {
    /**
     * Rendezvous channel, so send suspends until a collector of flow takes the command.
     */
    val channel: Channel<NavigationCommand> = Channel()
    /**
     * With receiveAsFlow, each command goes to only one collector.
     */
    val flow: Flow<NavigationCommand> = channel.receiveAsFlow()

    override suspend fun navigate(destination: Destination, navOptions: NavOptionsBuilder.() -> Unit) {
        channel.send(NavigationCommand.NavigateTo(destination, navOptions))
    }
}
