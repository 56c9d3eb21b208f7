/*
 * Shows a decoded image full screen on a black background, with a close button and a delete button
 * above it. The URI string is parsed and decoded once per URI, then scaled down to fit the screen
 * width and a fixed height cap. Pressing delete opens RemoveFileDialog through local state.
 * Confirming that dialog calls onDelete and then onClose, so the caller removes the file and
 * dismisses this view in that order.
 */
package app.form.components

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.provider.MediaStore
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import ui.common.CloseButton

@Composable
internal fun EnlargeImage(
    uriString: String,
    onDelete: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Screen width in pixels, used as the width bound when scaling. For example, 360dp at density
    // 3 gives 1080.
    val maxWidthPx = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.roundToPx() }
    val maxHeightPx = 2400 // upper limit
    val uri = remember(uriString) { Uri.parse(uriString) }
    // Keyed on uri, so the decode and scale run again only when the URI string changes, not on
    // every recomposition.
    val bitmap = remember(uri) {
            // ImageDecoder needs API 28 (P). On older devices the source stays null and the
            // deprecated MediaStore call decodes instead.
            val source = if (SDK_INT >= Build.VERSION_CODES.P) {
                ImageDecoder.createSource(context.contentResolver, uri)
            } else {
                null
            }
            val decoded = if (source != null) {
                ImageDecoder.decodeBitmap(source)
            } else {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            }
        // A non-positive width means there is nothing to scale against, so the full decode is kept
        // as is.
        if (maxWidthPx <= 0) {
            decoded
        } else {
            // Keep the aspect ratio, bounded by the screen width and maxHeightPx
            val ratio = decoded.width.toFloat() / decoded.height.toFloat()
            // Compares the bounds' aspect ratio with the image's. With 1080 by 2400 (0.45), a
            // 4000x3000 photo (ratio 1.33) becomes 1080x810, and a 1000x4000 strip (0.25) becomes
            // 600x2400.
            val (targetW, targetH) = if (maxWidthPx.toFloat() / maxHeightPx > ratio) {
                Pair((maxHeightPx * ratio).toInt(), maxHeightPx)
            } else {
                Pair(maxWidthPx, (maxWidthPx / ratio).toInt())
            }
            // The full-size decode is released once the scaled copy exists, so only the scaled
            // bitmap is retained. At the target size already, the copy is the decode itself.
            Bitmap.createScaledBitmap(decoded, targetW, targetH, true).also { if (it !== decoded) decoded.recycle() }
        }
    }

    // Controls whether the removal dialog is shown. It starts hidden and is remembered across
    // recompositions.
    var showDeleteDlgState = remember { mutableStateOf(false) }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = Color.Black)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            CloseButton(
                color = Color.White,
                onClick = { onClose() }
            )

            // Weighted spacer that pushes the delete button to the far end of the row, away from
            // the close button.
            Spacer(modifier = Modifier.weight(1f))

            Button(
                onClick = { showDeleteDlgState.value = true },
                colors = ButtonDefaults.buttonColors().copy(
                    containerColor = Color.Transparent,
                ),
                contentPadding = ButtonDefaults.ButtonWithIconContentPadding,
                content = deleteIconLambda
            )
        }

        // Padding leaves room for the button row above and the bottom inset. ContentScale.Fit
        // keeps the scaled bitmap whole within that space.
        Image(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(top = 54.dp, bottom = 36.dp),
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "",
            contentScale = ContentScale.Fit
        )
    }

    // Dialog is hidden before the callbacks run, so it does not linger if onDelete or onClose
    // recompose this screen.
    if (showDeleteDlgState.value) {
        RemoveFileDialog(
            onDismiss = { showDeleteDlgState.value = false },
            onPositive = {
                showDeleteDlgState.value = false
                onDelete()
                onClose()
            }
        )
    }
}
