package theme

import androidx.compose.ui.graphics.Color

/**
 * The colour of a form field's label while the field shows no error.
 */
val LabelTextColor = Color(0xFF1D1B20)
