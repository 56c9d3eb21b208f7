/*
 * Builds a Kotlin copy of a native address record by reading its four text parts through JNI calls
 * that each take the same native pointer.
 */
package com.microblink.blinkid.core.result

/**
 * A class that represents a detailed address: street, postal code, city and jurisdiction.
 */
data class AddressDetailedInfo(
    val street: String,
    val postalCode: String,
    val city: String,
    val jurisdiction: String
) {
    companion object {
        /**
         * All four parts are read at once, so the pointer must stay valid for every call.
         */
        internal fun fromAddressDetailedInfoPointer(nativePointer: Long): AddressDetailedInfo {
            return AddressDetailedInfo(
                nativeGetStreet(nativePointer),
                nativeGetPostalCode(nativePointer),
                nativeGetCity(nativePointer),
                nativeGetJurisdiction(nativePointer)
            )
        }

        private external fun nativeGetStreet(nativePointer: Long): String

        private external fun nativeGetPostalCode(nativePointer: Long): String

        private external fun nativeGetCity(nativePointer: Long): String

        private external fun nativeGetJurisdiction(nativePointer: Long): String
    }
}
