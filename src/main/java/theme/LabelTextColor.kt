package theme

import device.theme.FormColors

/**
 * The colour of a form field's label while the field shows no error: the form palette's default.
 */
val LabelTextColor = FormColors.default
