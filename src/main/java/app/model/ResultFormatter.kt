/*
 * Helpers turning BlinkID results into plain strings: first non-blank text across scripts, and
 * dash-joined date parts.
 */
package app.model

import com.microblink.blinkid.core.result.AlphabetType
import com.microblink.blinkid.core.result.DateResult
import com.microblink.blinkid.core.result.StringResult
import java.util.Locale

fun StringResult.firstNonBlankText(): String? {
    // Tries Latin, Arabic, Cyrillic, then Greek; null when all are blank.
    return value(AlphabetType.Latin).takeIf { it.isNotBlank() }
        ?: value(AlphabetType.Arabic).takeIf { it.isNotBlank() }
        ?: value(AlphabetType.Cyrillic).takeIf { it.isNotBlank() }
        ?: value(AlphabetType.Greek).takeIf { it.isNotBlank() }
}

fun formatDate(result: DateResult<StringResult>): String? {
    // Missing parts are skipped, so year 2024 and month 3 with no day give 2024-03.
    val parts = buildList {
        result.year?.let { add(String.format(Locale.US, "%04d", it.toInt())) }
        result.month?.let { add(String.format(Locale.US, "%02d", it.toInt())) }
        result.day?.let { add(String.format(Locale.US, "%02d", it.toInt())) }
    }
    // No parts at all yields null rather than an empty string.
    return parts.takeIf { it.isNotEmpty() }?.joinToString("-")
}
