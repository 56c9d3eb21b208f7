package device.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * The stock palette of the verification screens and form fields, and the colour scheme that
 * MicroblinkPlatformUiSettings uses when the host gives none.
 */
object FormColors {
    private val blue = Color(0xFF0062F2)

    val defaultColorScheme: ColorScheme = lightColorScheme(
        primary = blue,
        onPrimary = Color.White,
        primaryContainer = Color(0xFFD9E6FD),
        onPrimaryContainer = Color(0xFF001A41),
        background = Color.White,
        onBackground = Color(0xFF1C1B1F),
        surface = Color.White,
        onSurface = Color(0xFF1C1B1F),
        onSurfaceVariant = Color(0xFF5F6368),
        error = Color(0xFFC62828),
    )

    // Consent dialog: the grey info box and its text
    val boxBackground = Color(0xFFF1F3F4)
    val boxText = Color(0xFF3C4043)

    // Home: circles and numbers of the steps that are not current
    val inactiveCircle = Color(0xFFDADCE0)
    val inactiveText = Color(0xFF5F6368)

    // Form fields
    val errorColor = Color(0xFFC62828)
    val default = Color(0xFF1C1B1F)
    val fieldBackground = Color(0xFF1C1B1F)
    val containerColor = Color.White
    val neutralColor = Color(0xFF80868B)
    val primaryColor = Color.White
    val secondaryColor = Color(0xFFD9E6FD)
    val tertiaryColor = Color(0xFF1C1B1F)
}
