package app.form.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.microblink.platform.R

/**
 * Held in a top-level val, so every caller shares one lambda instance for the close-icon content.
 */
val closeIconLambda: @Composable RowScope.() -> Unit =
    { closeIconContent() }

@Composable
internal fun RowScope.closeIconContent() {
    Icon(
        painter = painterResource(R.drawable.mbp_delete),
        contentDescription = "close",
        tint = Color.White
    )
}
