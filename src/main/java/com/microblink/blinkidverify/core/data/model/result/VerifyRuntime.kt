/*
 * Holds the timing and version details of a verification run, all optional, and turns the start
 * and finish timestamps into local date-times in a fixed zone when built.
 */
package com.microblink.blinkidverify.core.data.model.result

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class VerifyRuntime(
    val startedOn: String?,
    val finishedOn: String?,
    val elapsedMs: ULong?,
    val serviceVersion: String?,
    val runnerVersion: String?,
    val runnerInstanceIndex: Int?,
    val wrapperVersion: String?,
    val extractionRecognizerVersion: String?,
    val verificationRecognizerVersion: String?,
    val clientSdkName: String?,
    val clientSdkVersion: String?
) {
    // Derived from the ISO timestamps; not part of equals/hashCode/copy
    val startedOnDateTime: LocalDateTime? = startedOn?.let {
        // A null stamp stays null; a string that is not an ISO-8601 instant makes Instant.parse
        // throw, which fails construction.
        Instant.parse(it).toLocalDateTime(TimeZone.of("Europe/Berlin"))
    }

    /**
     * The fixed zone, rather than the device's own zone, decides the local time.
     */
    val finishedOnDateTime: LocalDateTime? = finishedOn?.let {
        Instant.parse(it).toLocalDateTime(TimeZone.of("Europe/Berlin"))
    }
}
