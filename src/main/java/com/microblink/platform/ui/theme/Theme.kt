package com.microblink.platform.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import com.microblink.platform.ButtonShape
import com.microblink.platform.MicroblinkPlatformImages
import com.microblink.platform.MicroblinkPlatformUiSettings
import device.theme.DeviceInfo

val LocalMicroblinkPlatformTypography = staticCompositionLocalOf { MicroblinkPlatformTypography.default() }

val LocalMicroblinkPlatformImages = staticCompositionLocalOf { MicroblinkPlatformImages() }

val LocalButtonShapes = staticCompositionLocalOf { ButtonShape() }

/**
 * isTablet picks the wide layouts (larger side margins, more room around the steps).
 */
val LocalDeviceInfo = staticCompositionLocalOf { DeviceInfo(false) }

/**
 * The host's UI settings as the screens read them: material colours, the platform's typography,
 * images and button shape, and whether the screen is tablet-sized.
 */
@Composable
fun MbpTheme(uiSettings: MicroblinkPlatformUiSettings, content: @Composable () -> Unit) {
    // 600dp on the shorter side is Android's usual tablet threshold.
    val isTablet = LocalConfiguration.current.smallestScreenWidthDp >= 600
    MaterialTheme(colorScheme = uiSettings.colorScheme) {
        CompositionLocalProvider(
            LocalMicroblinkPlatformTypography provides uiSettings.typography,
            LocalMicroblinkPlatformImages provides uiSettings.mbpImages,
            LocalButtonShapes provides uiSettings.buttonShape,
            LocalDeviceInfo provides DeviceInfo(isTablet),
            content = content,
        )
    }
}

object MbpTheme {
    val fonts: MicroblinkPlatformTypography
        @Composable @ReadOnlyComposable get() = LocalMicroblinkPlatformTypography.current

    val buttonShapes: ButtonShape
        @Composable @ReadOnlyComposable get() = LocalButtonShapes.current
}
