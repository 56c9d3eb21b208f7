package com.microblink.ux

import androidx.compose.material3.ColorScheme
import com.microblink.ux.theme.SdkStrings
import com.microblink.ux.theme.SdkTypography
import com.microblink.ux.theme.UiColors

/** What a host changes in the scanning UI; a null value keeps the SDK's default. */
data class UiSettings(
    val uiColors: UiColors? = null,
    val sdkStrings: SdkStrings? = null,
    val typography: SdkTypography? = null,
    val colorScheme: ColorScheme? = null,
)
