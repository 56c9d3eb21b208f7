/*
 * Draws a round, clickable torch toggle whose fill, icon tint, icon image and spoken description
 * all depend on whether the state is On; every other shown state gets the "off" look. A tap only
 * invokes the callback, so the caller must change the state it passes in for the button to update.
 */
package com.microblink.ux.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.microblink.ux.R
import com.microblink.ux.state.MbTorchState
import com.microblink.ux.theme.SdkTheme
import com.microblink.ux.theme.gray
import com.microblink.ux.theme.white

@Composable
fun TorchButton(
    modifier: Modifier,
    torchState: MbTorchState,
    onTorchStateChange: () -> Unit
) {
    // if torch is not supported by camera, don't show it
    if (torchState == MbTorchState.NotSupportedByCamera) {
        // Returning before any UI is emitted means the button takes no space in the layout.
        return
    }

    // Fill and tint swap colors between the two looks. On gives a white fill with a translucent
    // gray icon, and any other state gives a translucent gray fill with a white icon, so the icon
    // contrasts with its background either way.
    val iconBackgroundColor = if (torchState == MbTorchState.On) {
        white
    } else {
        gray.copy(alpha = 0.6f)
    }

    val iconTintColor = if (torchState == MbTorchState.On) {
        gray.copy(alpha = 0.6f)
    } else {
        white
    }

    val torchImageResource = if (torchState == MbTorchState.On) {
        R.drawable.mb_icon_torch_on
    } else {
        R.drawable.mb_icon_torch_off
    }

    val painter = painterResource(id = torchImageResource)

    // Clipping comes before background and clickable so that both the fill and the click
    // indication are drawn inside the circle.
    val buttonModifier = modifier
        .size(uiButtonRadiusDp)
        .clip(CircleShape)
        .background(iconBackgroundColor)
        .clickable { onTorchStateChange() }

    // The description names the action a tap performs, so the On state announces turning the
    // flashlight off.
    val contentDescription = if (torchState == MbTorchState.On) {
        stringResource(id = SdkTheme.sdkStrings.accessibilityStrings.turnFlashlightOff)
    } else {
        stringResource(id = SdkTheme.sdkStrings.accessibilityStrings.turnFlashlightOn)
    }

    Box(modifier = buttonModifier) {
        // fillMaxSize stretches the icon over the whole circle, and the tint recolors the drawable
        // to match the current state.
        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            colorFilter = ColorFilter.tint(iconTintColor)
        )
    }
}
