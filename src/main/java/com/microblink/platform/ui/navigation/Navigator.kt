/*
 * Suspending contract for requesting navigation to a destination with optional options.
 */
package com.microblink.platform.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal interface Navigator {

    suspend fun navigate(destination: Destination, navOptions: NavOptionsBuilder.() -> Unit)

    /**
     * Passes an empty options block, so the destination opens with default options.
     */
    suspend fun navigate(destination: Destination) = navigate(destination, { })
}
