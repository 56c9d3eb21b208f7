/*
 * Describes a scanned document's class (country, region, type and country codes) and builds it
 * from a native result pointer. The factory has native code fill three enum ordinals, maps each to
 * its enum's entries, then reads the four code strings through separate native calls.
 */
package com.microblink.blinkid.core.result.classinfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ClassInfo")
data class DocumentClassInfo(
    val country: Country?,
    val region: Region?,
    val type: Type?,
    val countryName: String?,
    val isoAlpha3CountryCode: String?,
    val isoAlpha2CountryCode: String?,
    val isoNumericCountryCode: String?
) {
    companion object {
        internal fun fromDocumentClassInfoPointer(
            nativePointer: Long
        ): DocumentClassInfo {

            // Ordinals of country, region and type, filled in by native code
            val enums = IntArray(3)

            // Must run before the indexing below, since an unfilled array would map every field to
            // the first entry.
            nativeGetEnums(nativePointer, enums)

            // Ordinals index the entries lists directly, so an ordinal outside a list's range
            // throws IndexOutOfBoundsException.
            return DocumentClassInfo(
                country = Country.entries[enums[0]],
                region = Region.entries[enums[1]],
                type = Type.entries[enums[2]],
                countryName = nativeGetCountryName(nativePointer),
                isoAlpha3CountryCode = nativeGetIsoAlpha3CountryCode(nativePointer),
                isoAlpha2CountryCode = nativeGetIsoAlpha2CountryCode(nativePointer),
                isoNumericCountryCode = nativeGetIsoNumericCountryCode(nativePointer),
            )
        }

        private external fun nativeGetEnums(nativePointer: Long, enums: IntArray)

        private external fun nativeGetCountryName(nativePointer: Long): String?

        private external fun nativeGetIsoAlpha3CountryCode(nativePointer: Long): String?

        private external fun nativeGetIsoAlpha2CountryCode(nativePointer: Long): String?

        private external fun nativeGetIsoNumericCountryCode(nativePointer: Long): String?
    }

    /**
     * Only the three enums are checked, and a null enum is not None, so such an instance never
     * counts as empty.
     */
    fun isEmpty(): Boolean {
        return country == Country.None && region == Region.None && type == Type.None
    }
}
