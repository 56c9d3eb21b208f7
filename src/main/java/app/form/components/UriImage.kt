/*
 * Decodes the image behind a content Uri once per Uri, scales it to a 200×200 bitmap and draws it
 * as a bordered, rounded, clickable image. API 28 and above decode through ImageDecoder, and older
 * versions use MediaStore. If decoding fails, the error is logged, onError is called and nothing
 * is drawn.
 */
package app.form.components

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
fun UriImage(
    uri: Uri,
    onClick: () -> Unit,
    onError: () -> Unit,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
) {
    val context = LocalContext.current
    // Keyed on uri, so the synchronous decode reruns only when the Uri changes, and a failed
    // result stays cached as null.
    val bitmap = remember(uri) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(context.contentResolver, uri)
                val decodedBitmap = ImageDecoder.decodeBitmap(source)
                // Both sides are forced to 200 without keeping the aspect ratio, so a 4000×3000
                // photo becomes 200×200. The scale parameter then fits that square into the
                // layout.
                Bitmap.createScaledBitmap(decodedBitmap, 200, 200, false)
            } else {
                @Suppress("DEPRECATION")
                val decodedBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                Bitmap.createScaledBitmap(decodedBitmap, 200, 200, false)
            }
        } catch (e: Exception) {
            // Any exception during decode or scaling ends up here. Because the null result is
            // remembered, onError fires once per Uri rather than on every recomposition.
            Log.e("UriImage", "Error loading image", e)
            onError()
            null
        }
    }
    // When bitmap is null, nothing is emitted, so the image takes no space in the layout.
    bitmap?.asImageBitmap()?.let {
        Image(
            bitmap = it,
            contentDescription = "",
            modifier = modifier
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    shape = RoundedCornerShape(8.dp),
                )
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = onClick),
            contentScale = scale,
        )
    }
}
