/*
 * Represents a date split into optional day, month and year parts, built from either of two native
 * result kinds. One factory pairs the parts with a StringResult original, the other with a plain
 * String; both read an int triple and a boolean pair from native code and apply the same
 * zero-to-null rule.
 */
package com.microblink.blinkid.core.result

import java.util.Locale

/**
 * A result that represents date.
 * Date consists of three parts: day, month and year.
 */
data class DateResult<StringType>(
    val day: Int?,
    val month: Int?,
    val year: Int?,
    val originalString: StringType?,
    val filledByDomainKnowledge: Boolean = false,
    val successfullyParsed: Boolean = true,
) {
    override fun toString(): String {
        // Single-digit day and month get a leading zero, the year is printed as is, and a period
        // follows the year.
        return String.format(Locale.US, "%02d.%02d.%d.", day, month, year)
    }

    companion object {
        /**
         * Native code reports a missing part as 0, which becomes null here, so a real value of 0
         * cannot be told apart from absence.
         */
        private fun nullableInt(value: Int) = if (value != 0) value else null

        @JvmSynthetic
        internal fun fromDateResultPointer(nativePointer: Long): DateResult<StringResult>? {
            // Unlike the plain-string factory, this one accepts a zero pointer and returns null
            // for it.
            if (nativePointer == 0L) return null

            val roughDates = IntArray(3)
            nativeGetStringResultDateInts(nativePointer, roughDates)
            // Index 0 becomes filledByDomainKnowledge and index 1 successfullyParsed, matching the
            // constructor order.
            val domainInfo = BooleanArray(2)
            nativeGetStringResultDateBools(nativePointer, domainInfo)

            return DateResult(
                nullableInt(roughDates[0]),
                nullableInt(roughDates[1]),
                nullableInt(roughDates[2]),
                StringResult.fromStringResultPointer(nativeGetOriginalStringResultPointer(nativePointer)),
                domainInfo[0],
                domainInfo[1]
            )
        }

        @JvmSynthetic
        internal fun fromSimpleStringDateResultPointer(nativePointer: Long): DateResult<String> {
            val roughDates = IntArray(3)
            nativeGetSimpleStringDateInts(nativePointer, roughDates)
            val domainInfo = BooleanArray(2)
            nativeGetSimpleStringDateBools(nativePointer, domainInfo)

            return DateResult(
                nullableInt(roughDates[0]),
                nullableInt(roughDates[1]),
                nullableInt(roughDates[2]),
                nativeGetOriginalString(nativePointer),
                domainInfo[0],
                domainInfo[1]
            )
        }

        private external fun nativeGetOriginalString(nativePointer: Long): String

        private external fun nativeGetOriginalStringResultPointer(nativePointer: Long): Long

        private external fun nativeGetSimpleStringDateBools(nativePointer: Long, array: BooleanArray)

        private external fun nativeGetSimpleStringDateInts(nativePointer: Long, array: IntArray)

        private external fun nativeGetStringResultDateBools(nativePointer: Long, array: BooleanArray)

        private external fun nativeGetStringResultDateInts(nativePointer: Long, array: IntArray)
    }
}
