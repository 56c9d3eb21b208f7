/*
 * Holds one composable lambda that draws a black close icon inside a row. Because it lives in an
 * object, every access returns the same instance.
 */
package app.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.microblink.platform.R

object CameraPermissionSingletons {
    val closeIconLambda: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.mbp_close),
            contentDescription = "close",
            tint = Color.Black
        )
    }
}
