/*
 * Card animations are modeled as states that compose themselves. The caller invokes Animate with a
 * size and a completion callback, and each implementation chooses what to draw and when to report
 * completion.
 */
package com.microblink.ux.state

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.microblink.ux.components.DocumentFlipAnimation

interface CardAnimationState {

    @Composable
    fun Animate(size: Dp, onAnimationCompleted: () -> Unit)

    companion object {
        // state in which no card animation is shown
        val Hidden: CardAnimationState = object : CardAnimationState {
            @Composable
            override fun Animate(size: Dp, onAnimationCompleted: () -> Unit) {
            }
        }
    }

    object ShowFlipLandscape : CardAnimationState {
        @Composable
        override fun Animate(size: Dp, onAnimationCompleted: () -> Unit) {
            // Passes the size and completion callback straight to the flip animation.
            DocumentFlipAnimation(size, onAnimationCompleted)
        }
    }
}
