/*
 * Defines a closed, serializable set of screen destinations, each holding its screen's arguments;
 * being sealed, a when over Destination can be exhaustive.
 */
package com.microblink.platform.ui.navigation

import com.microblink.platform.manager.ErrorReason
import com.microblink.platform.manager.Step
import com.microblink.platform.manager.VerificationStatus
import kotlinx.serialization.Serializable

internal sealed interface Destination {
    companion object {
        /**
         * LoadingScreen is the starting destination, so adding new destinations leaves the start
         * unchanged.
         */
        val default: Destination = LoadingScreen
    }

    @Serializable
    data object LoadingScreen: Destination

    @Serializable
    data class CameraPermissionScreen(val destinationStep: Step): Destination

    @Serializable
    data object HomeScreen: Destination

    /**
     * kotlinx.serialization must be able to encode ErrorReason for this class to be serializable.
     */
    @Serializable
    data class ErrorScreen(val reason: ErrorReason): Destination

    @Serializable
    data class FaceMatch(val license: String): Destination

    @Serializable
    data object Form: Destination

    @Serializable
    data class ResultScreen(val verificationResult: VerificationStatus): Destination

    /**
     * Held as a String, which kotlinx.serialization encodes without a custom serializer.
     */
    @Serializable
    data class EnlargeImage(val uri: String): Destination
}
