/*
 * Commands a collector acts on: go to a destination with options, or navigate up.
 */
package com.microblink.platform.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal sealed interface NavigationCommand {
    data class NavigateTo(
        val destination: Destination,
        val navOptions: NavOptionsBuilder.() -> Unit
    ) : NavigationCommand

    /**
     * Carries no data, so one instance serves all.
     */
    data object NavigateUp : NavigationCommand
}
