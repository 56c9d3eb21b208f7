/*
 * Shows a full-screen loading indicator with a caption and blocks the user from leaving or
 * interacting while it is visible. Back presses and taps are both caught and handled by functions
 * that do nothing.
 */
package app.ui.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.microblink.platform.R
import com.microblink.platform.ui.theme.LocalMicroblinkPlatformTypography

@Composable
fun LoadingScreen(modifier: Modifier = Modifier) {
    // Handing back presses to a no-op consumes them, so the user cannot navigate away while
    // loading.
    BackHandler(onBack = ::ignoreBack)
    // Remembered so the same interaction source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // The clickable with no indication catches taps across the whole screen without a ripple. This
    // keeps taps from reaching content drawn beneath it.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = ::ignoreClick
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(80.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 7.dp,
            strokeCap = StrokeCap.Square,
        )
        Text(
            text = stringResource(R.string.mbp_loading_text),
            modifier = Modifier.padding(top = 40.dp),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = LocalMicroblinkPlatformTypography.current.loadingTitle
        )
    }
}

/**
 * Does nothing on purpose; BackHandler needs a handler.
 */
private fun ignoreBack() {
    //ignore
}

/**
 * Does nothing on purpose; it only gives clickable a target, so taps are consumed.
 */
private fun ignoreClick() {
    //ignore
}
