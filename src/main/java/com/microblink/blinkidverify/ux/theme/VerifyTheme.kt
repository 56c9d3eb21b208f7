package com.microblink.blinkidverify.ux.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.microblink.ux.theme.SdkStrings
import com.microblink.ux.theme.localTheme

/** The verify capture UI's defaults. */
internal object VerifyTheme {
    val sdkStrings = SdkStrings()

    /** The colour scheme provided to the capture UI. */
    val sdkTheme: ColorScheme
        @Composable @ReadOnlyComposable get() = localTheme.current
}
