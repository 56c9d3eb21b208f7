package com.microblink.blinkidverify.ux.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.microblink.ux.UiSettings
import com.microblink.ux.theme.UiColors
import com.microblink.ux.theme.localBaseSdkStrings
import com.microblink.ux.theme.localBaseUiColors
import com.microblink.ux.theme.localTheme
import com.microblink.ux.theme.localTypography
import com.microblink.ux.theme.sdkTypography

/**
 * darkTheme picks the default colors and localTheme, and defaults to the system setting.
 */
@Composable
internal fun BlinkIdVerifySdkTheme(
    verifyUiSettings: UiSettings,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {

    // Settings values take precedence over the SDK defaults
    val colors = verifyUiSettings.uiColors ?: if (darkTheme)
        // A non-null uiColors from settings is used as is, whatever darkTheme says.
        UiColors.defaultDark else UiColors.default

    val sdkStrings = verifyUiSettings.sdkStrings ?: VerifyTheme.sdkStrings

    val typography = verifyUiSettings.typography ?: sdkTypography(null)

    CompositionLocalProvider(
        localBaseUiColors provides colors,
        localBaseSdkStrings provides sdkStrings,
        localTheme provides (if (darkTheme) darkVerifyColorScheme else verifyColorScheme),
        localTypography provides typography,
    ) {
        // Read inside the provider so any lookup of the locals above sees them; without a settings
        // scheme, the fallback is the scheme provided above.
        val colorScheme = verifyUiSettings.colorScheme ?: VerifyTheme.sdkTheme

        MaterialTheme(
            colorScheme = colorScheme,
            content = content,
        )
    }
}
