package app.form.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.microblink.platform.R

/**
 * Held in a top-level val, so every caller shares one lambda instance for the delete-icon content.
 */
val deleteIconLambda: @Composable RowScope.() -> Unit =
    { deleteIconContent() }

@Composable
internal fun RowScope.deleteIconContent() {
    Icon(
        painter = painterResource(R.drawable.mbp_delete),
        contentDescription = "close",
        tint = Color.White
    )
}
