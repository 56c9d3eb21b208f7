/*
 * Maps a platform consent onto the serializable Consent, copying fields and formatting givenOn as
 * a UTC timestamp string; a null givenOn stays null.
 */
package api.dto

import com.microblink.platform.MicroblinkPlatformConsent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

public fun MicroblinkPlatformConsent.toConsent(): Consent {
    return Consent(
        userid = userId,
        note = note,
        isProcessingStoringAllowed = isProcessingStoringAllowed,
        isTrainingAllowed = isTrainingAllowed,
        givenOn = givenOn?.let {
            // The value is read as epoch milliseconds, so 0 becomes 1970-01-01T00:00:00.000Z.
            val date = Date(it.toLong())
            val formatter = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                Locale.US,
            ).apply {
                // Without UTC, the literal Z would label local time.
                timeZone = TimeZone.getTimeZone("UTC")
            }
            formatter.format(date)
        }
    )
}
