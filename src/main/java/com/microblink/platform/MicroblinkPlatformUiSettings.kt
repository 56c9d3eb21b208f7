/*
 * Bundles button shape, images, typography, color scheme and document-scanning typography into one
 * value whose every field has a default, so callers can override only the parts they need.
 */
package com.microblink.platform

import androidx.compose.material3.ColorScheme
import com.microblink.platform.ui.theme.MicroblinkPlatformTypography
import com.microblink.ux.utils.ParcelableUiTypography
import device.theme.FormColors

data class MicroblinkPlatformUiSettings(
    val buttonShape: ButtonShape = ButtonShape(),
    val mbpImages: MicroblinkPlatformImages = MicroblinkPlatformImages(),
    val typography: MicroblinkPlatformTypography = MicroblinkPlatformTypography.default(),
    val colorScheme: ColorScheme = FormColors.defaultColorScheme,
    val documentScanningTypography: ParcelableUiTypography = ParcelableUiTypography.Default(null),
)
