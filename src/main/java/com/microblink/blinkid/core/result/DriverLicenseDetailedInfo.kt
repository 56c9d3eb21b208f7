/*
 * Holds a driver's license's categories, generic over the field value type, and builds the
 * StringResult form from native pointers. The factory reads the four string-field pointers as one
 * array. It then reads one pointer per vehicle class and, for each class, a second array of four
 * pointers, which it wraps through StringResult or DateResult.
 */
package com.microblink.blinkid.core.result

/** The categories of a driver's license. */
data class DriverLicenseDetailedInfo<T>(
    val restrictions: T?,
    val endorsements: T?,
    val vehicleClass: T?,
    val conditions: T?,
    val vehicleClassesInfo: List<VehicleClassInfo<T>>,
) {
    /** One vehicle class the license covers. */
    data class VehicleClassInfo<T>(
        val vehicleClass: T?,
        val licenceType: T?,
        val effectiveDate: DateResult<T>?,
        val expiryDate: DateResult<T>?,
    )

    companion object {
        /** A zero pointer means the document has no driver's license information. */
        internal fun fromDriverLicenseDetailedInfoPointer(nativePointer: Long): DriverLicenseDetailedInfo<StringResult>? {
            if (nativePointer == 0L) return null
            // restrictions, endorsements, vehicle class, conditions
            val fields = nativeGetStringResults(nativePointer)
            // Indexes 0 to 3 of fields are read by position, so the native array must hold at
            // least four entries. A shorter array throws ArrayIndexOutOfBoundsException.
            return DriverLicenseDetailedInfo(
                StringResult.fromStringResultPointer(fields[0]),
                StringResult.fromStringResultPointer(fields[1]),
                StringResult.fromStringResultPointer(fields[2]),
                StringResult.fromStringResultPointer(fields[3]),
                nativeGetVehicleClassesInfo(nativePointer).map { info ->
                    // vehicle class, licence type, effective date, expiry date
                    val parts = nativeGetVehicleClassInfo(info)
                    // Each pointer from nativeGetVehicleClassesInfo yields one entry. An empty
                    // native array therefore gives an empty list, never null.
                    VehicleClassInfo(
                        StringResult.fromStringResultPointer(parts[0]),
                        StringResult.fromStringResultPointer(parts[1]),
                        DateResult.fromDateResultPointer(parts[2]),
                        DateResult.fromDateResultPointer(parts[3]),
                    )
                },
            )
        }

        private external fun nativeGetStringResults(nativePointer: Long): LongArray
        /**
         * Returns one pointer per vehicle class. Each pointer is passed to
         * nativeGetVehicleClassInfo to get that class's four field pointers.
         */
        private external fun nativeGetVehicleClassesInfo(nativePointer: Long): LongArray
        private external fun nativeGetVehicleClassInfo(nativePointer: Long): LongArray
    }
}
