/*
 * Draws the close control as a Material button with a transparent container, so only the tinted
 * icon shows, and passes each tap straight to onClick.
 */
package ui.common

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.microblink.platform.R

/**
 * A transparent button with the close icon, tinted with color.
 */
@Composable
fun CloseButton(modifier: Modifier = Modifier, color: Color = Color.Black, onClick: () -> Unit) {
    // Icon content padding gives the button the insets Material uses for icon content rather than
    // text.
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = ButtonDefaults.ButtonWithIconContentPadding,
    ) {
        // The fixed description is what accessibility services announce for the icon.
        Icon(
            painter = painterResource(id = R.drawable.mbp_close),
            contentDescription = "close",
            tint = color,
        )
    }
}
