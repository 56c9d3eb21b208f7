/*
 * Holds one immutable set of Compose text styles, one per text role on the home, capture,
 * camera-permission, error, loading and result screens. The companion factory is the only place
 * here that fills all fifteen roles, and it gives each one the same optional font family. Being a
 * data class, the set compares by value, and copy can replace a single role while keeping the
 * rest.
 */
package com.microblink.platform.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * App-specific text styles for the home, capture, permission, error, loading
 * and result screens.
 */
data class MicroblinkPlatformTypography(
    val homeTitle: TextStyle,
    val homeSubtitle: TextStyle,
    val homeStepTitle: TextStyle,
    val homeStepSubtitle: TextStyle,
    val homeStepStatus: TextStyle,
    val homeConditionalWarning: TextStyle,
    val textButton: TextStyle,
    val faceCaptureStatus: TextStyle,
    val cameraPermissionTitle: TextStyle,
    val cameraPermissionSubtitle: TextStyle,
    val errorTitle: TextStyle,
    val errorSubtitle: TextStyle,
    val loadingTitle: TextStyle,
    val resultTitle: TextStyle,
    val resultSubtitle: TextStyle,
) {
    /**
     * The factory sits on the companion so callers can get a full style set without an instance.
     */
    companion object {
        /**
         * Builds every style with only size, weight, line height and the given family; with the
         * default null, the family stays unset, so the text uses Compose's default font. Several
         * roles share a spec. Home and result titles are 28sp bold on 32sp lines. Face capture
         * status, permission, error and loading titles are 20sp medium on 24sp lines. The four
         * subtitles are 16sp normal on 20sp lines. Arguments are named, so their order differs
         * from the constructor with no effect.
         */
        fun default(fontFamily: FontFamily? = null) = MicroblinkPlatformTypography(
            resultTitle = TextStyle(
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                lineHeight = 32.sp,
            ),
            homeTitle = TextStyle(
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                lineHeight = 32.sp,
            ),
            homeStepTitle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                lineHeight = 19.sp,
            ),
            homeStepStatus = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                lineHeight = 19.sp,
            ),
            homeConditionalWarning = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                lineHeight = 16.sp,
            ),
            textButton = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
                lineHeight = 20.sp,
            ),
            homeStepSubtitle = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                lineHeight = 16.sp,
            ),
            faceCaptureStatus = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
                lineHeight = 24.sp,
            ),
            cameraPermissionTitle = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
                lineHeight = 24.sp,
            ),
            cameraPermissionSubtitle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                lineHeight = 20.sp,
            ),
            homeSubtitle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                lineHeight = 20.sp,
            ),
            resultSubtitle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                lineHeight = 20.sp,
            ),
            errorTitle = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
                lineHeight = 24.sp,
            ),
            loadingTitle = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
                lineHeight = 24.sp,
            ),
            errorSubtitle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                lineHeight = 20.sp,
            ),
        )
    }
}
