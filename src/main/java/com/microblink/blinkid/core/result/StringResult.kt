package com.microblink.blinkid.core.result

/** The alphabets in which a text field can be read; the order follows the native numbering. */
enum class AlphabetType {
    Latin,
    Arabic,
    Cyrillic,
    Greek,
}

/**
 * A text field as read in each alphabet; an alphabet in which the field was not read gives an
 * empty string.
 */
class StringResult private constructor(private val values: Array<String>) {

    fun value(alphabetType: AlphabetType): String = values.getOrElse(alphabetType.ordinal) { "" }

    companion object {
        /** A zero pointer means the field is absent. */
        internal fun fromStringResultPointer(nativePointer: Long): StringResult? {
            if (nativePointer == 0L) return null
            // one value per AlphabetType, in its order
            return StringResult(nativeGetValues(nativePointer))
        }

        private external fun nativeGetValues(nativePointer: Long): Array<String>
    }
}
