/*
 * Form input helpers: a parser for decimals written in the default locale's format, and cleanup
 * that deletes the files behind image attachment fields of the current form.
 */
package form

import android.net.Uri
import com.microblink.platform.MicroblinkPlatform
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParseException
import java.text.ParsePosition
import java.util.Locale

/**
 * Returns null unless the whole string is a number in the default locale's format. For en-US,
 * "1,234.5" gives 1234.5, while "1,23" fails the grouping check and "1.2.3" fails the separator
 * count.
 */
internal fun String.parseLocalizedFloat(): Float? {
    val locale = Locale.getDefault()
    try {
        val formatSymbols = DecimalFormatSymbols.getInstance(locale)
        val decimalSeparator = formatSymbols.decimalSeparator.toString()
        val thousandsSeparator = formatSymbols.groupingSeparator.toString()

        // Check for multiple decimal separators
        val decimalCount = this.count { it == decimalSeparator[0] }
        if (decimalCount > 1) return null

        // Split input into integer and decimal parts
        val parts = this.split(decimalSeparator)

        // Validate integer part grouping
        if (parts.isNotEmpty()) {
            val integerPart = parts[0]
            val groups = integerPart.split(thousandsSeparator)
            // First group can be any length, subsequent groups must be exactly 3 digits
            for (i in 1 until groups.size) {
                if (groups[i].length != 3) return null
            }
        }

        val format = NumberFormat.getInstance(locale) as DecimalFormat
        format.isParseBigDecimal = true
        // The whole text must parse: "12abc" gives null, not 12.
        val position = ParsePosition(0)
        val parsed = format.parse(this, position)
        // parse stops at the first character it cannot use and records that index in position. An
        // empty string also yields null.
        return if (position.index == length) parsed?.toFloat() else null
    } catch (e: ParseException) {
        return null
    }
}

/**
 * Treats the URI's path as a local file path. A null URI or path does nothing, and errors are
 * swallowed, so callers never learn whether the file was removed.
 */
internal fun deleteFile(uri: Uri?) {
    uri?.path?.let {
        try {
            val file = File(it)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            // Deletion failures are ignored
        }
    }
}

/**
 * Does nothing without a manager. Only FileFormFields whose subtype is Image have their stored URI
 * deleted, and other attachments stay.
 */
internal fun clearImageFiles() {
    MicroblinkPlatform.mbpManager?.let { manager ->
        manager.formState.value.formFields.forEach { field ->
            when (field) {
                is UiFormField.FileFormField -> {
                    when (field.fileSubtype) {
                        AttachmentKind.Image -> run { deleteFile(Uri.parse(field.fileUri.value)) }
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }

}
