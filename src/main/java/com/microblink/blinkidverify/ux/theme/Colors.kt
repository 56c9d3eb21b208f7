/*
 * Defines one light and one dark Material color scheme, each exposed through an internal getter,
 * so callers choose a scheme by reading the matching property.
 */
package com.microblink.blinkidverify.ux.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import com.microblink.ux.theme.cobalt
import com.microblink.ux.theme.cobaltLight
import com.microblink.ux.theme.darkGray

/**
 * Only primary, background and onBackground are set here; every other role keeps the
 * lightColorScheme default.
 */
private val VerifyColorScheme = lightColorScheme(
    primary = cobalt,
    background = Color.White,
    onBackground = Color.Black,
)

private val DarkVerifyColorScheme = darkColorScheme(
    primary = cobaltLight,
    background = darkGray,
    onBackground = Color.White,
)

internal val verifyColorScheme: ColorScheme
    get() {
        return VerifyColorScheme
    }

/**
 * Each read returns the same stored scheme instance.
 */
internal val darkVerifyColorScheme: ColorScheme
    get() {
        return DarkVerifyColorScheme
    }
