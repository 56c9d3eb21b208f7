/*
 * Supplies two image-drawing Compose lambdas, one for a success icon and one for a close icon,
 * each tied to the scope type of the slot it is passed into.
 */
package app.facecapture

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.microblink.platform.R

/*
 * Composable lambdas for the face capture success and close icons, created once and reused.
 */
object FaceCaptureSingletons {

     /**
      * The scope argument is unused; the lambda only draws the success drawable, with "success" as
      * its accessibility description.
      */
     val successIconLambda: @Composable (AnimatedVisibilityScope) -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.mbp_face_capture_success),
            contentDescription = "success"
        )
     }

    /**
     * Declared with a RowScope receiver so it fits row-scoped content slots, though it uses
     * nothing from the row.
     */
    val closeIconLambda: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.mbp_close),
            contentDescription = "close"
        )
    }
}
