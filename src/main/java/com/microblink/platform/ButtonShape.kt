package com.microblink.platform

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Shape

/**
 * Represents the shape to be applied to buttons in the SDK.
 *
 * This can be used to customize the appearance of buttons within the verification flow.
 * The provided [shape] should be one of the available Jetpack Compose or custom [Shape] types.
 *
 * @property shape The [Shape] to be applied to buttons. Defaults to [CircleShape].
 */
data class ButtonShape(
    /**
     * The shape to be applied to buttons.
     * Use any [Shape] that extends [androidx.compose.ui.graphics.Shape].
     *
     * @see androidx.compose.foundation.shape.CircleShape
     * @see androidx.compose.foundation.shape.RoundedCornerShape
     */
    val shape: Shape = CircleShape,
)
