/*
 * Builds a dependent's record from a native result pointer. Four native getters each return a
 * pointer to one field, and that field's own factory turns the pointer into a Kotlin value.
 */
package com.microblink.blinkid.core.result

/** A dependent listed on the document. */
data class DependentInfo(
    val dateOfBirth: DateResult<StringResult>?,
    val sex: StringResult?,
    val documentNumber: StringResult?,
    val fullName: StringResult?,
) {
    companion object {
        /**
         * Does no zero check of its own. A field becomes null only through its factory; for
         * example, StringResult.fromStringResultPointer gives null for a zero pointer.
         */
        internal fun fromDependentInfoPointer(nativePointer: Long): DependentInfo =
            DependentInfo(
                DateResult.fromDateResultPointer(nativeGetDateOfBirth(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetSex(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetDocumentNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetFullName(nativePointer)),
            )

        private external fun nativeGetDateOfBirth(nativePointer: Long): Long
        private external fun nativeGetSex(nativePointer: Long): Long
        private external fun nativeGetDocumentNumber(nativePointer: Long): Long
        private external fun nativeGetFullName(nativePointer: Long): Long
    }
}
