package com.microblink.ux.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.microblink.ux.R

/**
 * Turns a card over about its vertical axis, front to back, telling the user to scan the other
 * side; [onAnimationCompleted] is called once the back faces the user.
 */
@Composable
fun DocumentFlipAnimation(size: Dp, onAnimationCompleted: () -> Unit) {
    val rotation = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        rotation.animateTo(180f, tween(durationMillis = 1000))
        onAnimationCompleted()
    }
    val showsBack = rotation.value > 90f
    Image(
        painter = painterResource(if (showsBack) R.drawable.mb_card_back else R.drawable.mb_card_front),
        contentDescription = null,
        modifier = Modifier
            .size(size)
            .graphicsLayer {
                // the back is drawn mirrored once past the edge, so it reads the right way round
                rotationY = if (showsBack) rotation.value - 180f else rotation.value
                cameraDistance = 12f * density
            },
    )
}
