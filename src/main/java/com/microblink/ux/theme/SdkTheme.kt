/*
 * Sets up the scanning UI's default colours, string resources and typography, and the composition
 * locals that hold them. A provider higher up the composition can replace each local. When none
 * does, the lambda's default is used. SdkTheme, like VerifyTheme's colour scheme, reads the
 * current values during composition.
 */
package com.microblink.ux.theme

import androidx.annotation.StringRes
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.microblink.ux.R

/**
 * Cobalt is the primary of the light UiColors and of the default material colour scheme;
 * cobaltLight is the primary of the dark UiColors.
 */
val cobalt = Color(0xFF0062F2)
val cobaltLight = Color(0xFF6EA2FF)
val darkGray = Color(0xFF1F1F23)
val gray = Color(0xFF5F6368)
val white = Color(0xFFFFFFFF)

/** Colours of the scanning UI's own parts. */
data class UiColors(val primary: Color, val background: Color, val onBackground: Color) {
    companion object {
        /**
         * Light default: cobalt accents with dark grey text on white.
         */
        val default = UiColors(cobalt, white, darkGray)
        /**
         * Dark default: white text on dark grey, with the lighter blue as primary.
         */
        val defaultDark = UiColors(cobaltLight, darkGray, white)
    }
}

/**
 * Each default is a string resource id; a host changes one text by copying the class with another
 * id.
 */
data class HelpDialogsStrings(
    @StringRes val onboardingTitle: Int = R.string.mb_onboarding_dialog_title,
    @StringRes val onboardingMessage: Int = R.string.mb_onboarding_dialog_message,
    @StringRes val helpTitle1: Int = R.string.mb_help_screen_title1,
    @StringRes val helpMessage1: Int = R.string.mb_help_screen_msg1,
    @StringRes val helpTitle2: Int = R.string.mb_help_screen_title2,
    @StringRes val helpMessage2: Int = R.string.mb_help_screen_msg2,
    @StringRes val helpTitle3: Int = R.string.mb_help_screen_title3,
    @StringRes val helpMessage3: Int = R.string.mb_help_screen_msg3,
)

/**
 * Accessibility labels for turning the flashlight off and on.
 */
data class AccessibilityStrings(
    @StringRes val turnFlashlightOff: Int = R.string.mb_accessibility_turn_flashlight_off,
    @StringRes val turnFlashlightOn: Int = R.string.mb_accessibility_turn_flashlight_on,
)

/** The string resources the scanning UI shows. */
data class SdkStrings(
    val helpDialogsStrings: HelpDialogsStrings = HelpDialogsStrings(),
    val accessibilityStrings: AccessibilityStrings = AccessibilityStrings(),
)

/**
 * Two text styles: one for help dialog titles and one for their body text.
 */
data class SdkTypography(val helpDialogTitle: TextStyle, val helpDialogText: TextStyle)

/** The SDK's typography, in [fontFamily] when one is given. */
fun sdkTypography(fontFamily: FontFamily?): SdkTypography = SdkTypography(
    helpDialogTitle = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 22.sp, lineHeight = 28.sp),
    helpDialogText = TextStyle(fontFamily = fontFamily, fontSize = 16.sp, lineHeight = 24.sp),
)

/**
 * These are static locals, so a new provided value recomposes the whole subtree under its provider
 * rather than only the readers.
 */
val localBaseUiColors = staticCompositionLocalOf { UiColors.default }
val localBaseSdkStrings = staticCompositionLocalOf { SdkStrings() }
/**
 * Only the primary colour is set; every other colour comes from lightColorScheme's defaults.
 */
val localTheme = staticCompositionLocalOf<ColorScheme> { lightColorScheme(primary = cobalt) }
/**
 * null leaves the font family unset, so the text falls back to the default font.
 */
val localTypography = staticCompositionLocalOf { sdkTypography(null) }

/** The theme values the scanning UI reads during composition. */
object SdkTheme {
    /**
     * Returns the value from the nearest provider, or the local's default when there is none.
     */
    val sdkStrings: SdkStrings
        @Composable @ReadOnlyComposable get() = localBaseSdkStrings.current

    val sdkTypography: SdkTypography
        @Composable @ReadOnlyComposable get() = localTypography.current
}
