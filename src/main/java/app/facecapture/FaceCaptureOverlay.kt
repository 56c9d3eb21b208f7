/*
 * Draws a face-capture guide over the whole screen. Everything outside a face-shaped outline is
 * darkened, a slightly larger copy of the outline is stroked in a colour that animates to red on
 * error, and while a face is detected a green stroke grows along that copy. FaceCaptureOverlay
 * turns FaceCaptureState into colour and progress animations and passes them, with two remembered
 * Path objects, to drawFaceGuide on every draw pass. drawFaceGuide rebuilds both paths from
 * buildFaceOutlinePath each pass, then scales them to the canvas and centres them before drawing.
 */
package app.facecapture

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.unit.dp
import com.microblink.platform.ui.theme.LocalDeviceInfo

@Composable
fun FaceCaptureOverlay(
    faceCaptureState: FaceCaptureState,
    onAnimationDone: () -> Unit
) {
    val overlayColor = remember { Color(0x80000000) }
    // A non-null error switches the target colour, and animateColorAsState below moves the stroke
    // colour there over 200 ms.
    val color = if (faceCaptureState.error != null) {
        Color(0xFFF43F5E)
    } else {
        Color(0x80FFFFFF)
    }
    val scale: MutableFloatState = remember { mutableFloatStateOf(0f) }
    // A larger reference size gives a smaller scale factor in drawFaceGuide, so the guide fills
    // less of a tablet screen.
    val width = if (LocalDeviceInfo.current.isTablet) 460f else 324f
    val height = if (LocalDeviceInfo.current.isTablet) 624f else 435f
    val facePath = remember { Path() }
    val outerFacePath = remember { Path() }

    val animatedColor = animateColorAsState(
        targetValue = color,
        animationSpec = tween(durationMillis = 200),
        label = ""
    )

    // The progress runs from 0 to 1 over 500 ms when a face appears and back to 0 when it is lost;
    // finishedListener calls onAnimationDone at the end of each run in either direction.
    val animationValue = if (faceCaptureState.isFaceDetected) 1f else 0f
    val dashAnimationSpec = tween<Float>(
        durationMillis = 500,
        easing = LinearEasing
    )

    val dashAnimation = animateFloatAsState(
        targetValue = animationValue,
        animationSpec = dashAnimationSpec,
        label = "",
        finishedListener = { onAnimationDone() }
    )

    val modifier = Modifier
        .fillMaxSize()
        .animateContentSize()

    Canvas(modifier = modifier) {
        drawFaceGuide(
            scale = scale,
            width = width,
            height = height,
            innerFacePath = facePath,
            outerFacePath = outerFacePath,
            animatedColor = animatedColor,
            faceCaptureState = faceCaptureState,
            overlayColor = overlayColor,
            dashAnimation = dashAnimation
        )
    }
}

private fun DrawScope.drawFaceGuide(
    scale: MutableFloatState,
    width: Float,
    height: Float,
    innerFacePath: Path,
    outerFacePath: Path,
    animatedColor: State<Color>,
    faceCaptureState: FaceCaptureState,
    overlayColor: Color,
    dashAnimation: State<Float>
) {
    // Fits the outline within the canvas minus 150 px horizontally and 50 px vertically; on a
    // 1080x2000 phone canvas that is min(930/324, 1950/435) = min(2.87, 4.48) = 2.87.
    scale.floatValue = minOf(
        (this.size.width - 150) / width,
        (this.size.height - 50) / height
    )

    // The path is reset and rebuilt here, so scaling and translating on later draws do not
    // compound on earlier transforms.
    buildFaceOutlinePath(innerFacePath)

    val matrix = Matrix()
    matrix.scale(scale.floatValue, scale.floatValue)

    innerFacePath.transform(matrix)
    matrix.reset()

    matrix.translate(
        (this.size.width - (innerFacePath.getBounds().right - innerFacePath.getBounds().left)) / 2f,
        (this.size.height - (innerFacePath.getBounds().bottom - innerFacePath.getBounds().top)) / 2f
    )
    innerFacePath.transform(matrix)

    // For drawing outside the path
    clipPath(innerFacePath, ClipOp.Difference) {
        // The rect covers the whole canvas, but the Difference clip keeps only the area outside
        // the inner outline, leaving a face-shaped hole.
        drawRect(
            color = overlayColor,
            blendMode = BlendMode.ColorBurn
        )
    }

    matrix.reset()
    buildFaceOutlinePath(outerFacePath)

    // The 4% larger copy puts the coloured stroke just outside the edge of the darkened cutout.
    matrix.scale(scale.floatValue * 1.04f, scale.floatValue * 1.04f)
    outerFacePath.transform(matrix)
    matrix.reset()

    matrix.translate(
        (this.size.width - (outerFacePath.getBounds().right - outerFacePath.getBounds().left)) / 2f,
        (this.size.height - (outerFacePath.getBounds().bottom - outerFacePath.getBounds().top)) / 2f
    )
    outerFacePath.transform(matrix)

    this.drawPath(
        path = outerFacePath,
        color = animatedColor.value,
        style = Stroke(4.dp.toPx())
    )

    if (faceCaptureState.isFaceDetected) {
        val pathMeasure = PathMeasure()
        pathMeasure.setPath(outerFacePath, false)
        val inDetectedColor = Color(0xFF10B990)

        this.drawPath(
            path = outerFacePath,
            color = inDetectedColor,
            style = Stroke(
                width = 4.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(
                    intervals = floatArrayOf(
                        dashAnimation.value * pathMeasure.length,
                        pathMeasure.length
                    ),
                    phase = 0f
                )
            )
        )
    }
}

/**
 * Builds a closed oval out of four cubic curves, from the top point (162, 2) through the right
 * side, bottom and left side. Its unscaled bounds run from (2, 2) to (322, 433).
 */
fun buildFaceOutlinePath(path: Path) {
    path.reset()
    path.moveTo(162.0f, 2.0f)
    path.cubicTo(257.04f, 2.0f, 322.0f, 77.34f, 322.0f, 170.27f)
    path.cubicTo(322.0f, 263.2f, 257.04f, 433.0f, 162.0f, 433.0f)
    path.cubicTo(66.97f, 433.0f, 2.0f, 263.2f, 2.0f, 170.27f)
    path.cubicTo(2.0f, 77.34f, 66.97f, 2.0f, 162.0f, 2.0f)
    path.close()
}
