/*
 * Turns one native result, reached through a Long handle, into a Kotlin data object of document
 * fields. The companion's external functions each read one field on the native side and return
 * another handle, a Boolean, or an array of handles. fromVizResultPointer passes each handle to
 * the matching factory of StringResult, DateResult, DriverLicenseDetailedInfo or DependentInfo,
 * then hands the wrapped values to the constructor by position. The native handle is used only
 * during that call and is not kept in the resulting object.
 */
package com.microblink.blinkid.core.result.viz

import com.microblink.blinkid.core.result.DateResult
import com.microblink.blinkid.core.result.DependentInfo
import com.microblink.blinkid.core.result.DriverLicenseDetailedInfo
import com.microblink.blinkid.core.result.StringResult

/**
 * Every field except dateOfExpiryPermanent is nullable, so a field the native side could not
 * supply can sit here as null without failing construction. dateOfExpiryPermanent has a default of
 * false, but fromVizResultPointer always passes it explicitly. Because dependentsInfo is an Array,
 * the equals and hashCode that Kotlin generates for this data class compare it by reference, not
 * by content. Two results holding equal dependents in separate arrays are therefore not equal.
 */
data class VizResult(
    val firstName: StringResult?,
    val lastName: StringResult?,
    val fullName: StringResult?,
    val additionalNameInformation: StringResult?,
    val localizedName: StringResult?,
    val fathersName: StringResult?,
    val mothersName: StringResult?,
    val address: StringResult?,
    val additionalAddressInformation: StringResult?,
    val additionalOptionalAddressInformation: StringResult?,
    val placeOfBirth: StringResult?,
    val nationality: StringResult?,
    val race: StringResult?,
    val religion: StringResult?,
    val profession: StringResult?,
    val maritalStatus: StringResult?,

    val residentialStatus: StringResult?,

    val employer: StringResult?,

    val sex: StringResult?,

    val sponsor: StringResult?,
    val bloodType: StringResult?,
    val dateOfBirth: DateResult<StringResult>?,
    val dateOfIssue: DateResult<StringResult>?,
    val dateOfExpiry: DateResult<StringResult>?,
    val dateOfExpiryPermanent: Boolean = false,
    val documentNumber: StringResult?,
    val personalIdNumber: StringResult?,
    val documentAdditionalNumber: StringResult?,
    val documentOptionalAdditionalNumber: StringResult?,
    val additionalPersonalIdNumber: StringResult?,
    val issuingAuthority: StringResult?,
    val visaType: StringResult?,
    val driverLicenseDetailedInfo: DriverLicenseDetailedInfo<StringResult>?,
    val documentSubtype: StringResult?,

    val remarks: StringResult?,
    val residencePermitType: StringResult?,

    val manufacturingYear: StringResult?,
    val vehicleType: StringResult?,
    val vehicleOwner: StringResult?,

    val eligibilityCategory: StringResult?,
    val specificDocumentValidity: StringResult?,
    val countryCode: StringResult?,

    val certificateNumber: StringResult?,
    val nationalInsuranceNumber: StringResult?,
    val dependentsInfo: Array<DependentInfo>?
) {
    // The companion is internal, so only code in this module can build a VizResult from a native
    // handle; the JNI getters themselves are private to it. Each external declaration is bound to
    // its native implementation when first called. If no loaded native library provides the
    // symbol, the JVM throws UnsatisfiedLinkError at that call.
    internal companion object {
        /**
         * This getter and every StringResult getter below share one shape: they take the handle of
         * the whole result and return a Long handle for a single field. That handle is never
         * inspected here; it goes straight to StringResult.fromStringResultPointer, which decides
         * what the Kotlin value is.
         */
        private external fun nativeGetFirstName(nativePointer: Long): Long
        private external fun nativeGetLastName(nativePointer: Long): Long
        private external fun nativeGetFullName(nativePointer: Long): Long
        private external fun nativeGetAdditionalNameInformation(nativePointer: Long): Long
        private external fun nativeGetLocalizedName(nativePointer: Long): Long
        private external fun nativeGetFathersName(nativePointer: Long): Long
        private external fun nativeGetMothersName(nativePointer: Long): Long
        private external fun nativeGetAddress(nativePointer: Long): Long
        private external fun nativeGetAdditionalAddressInformation(nativePointer: Long): Long
        private external fun nativeGetAdditionalOptionalAddressInformation(nativePointer: Long): Long
        private external fun nativeGetPlaceOfBirth(nativePointer: Long): Long
        private external fun nativeGetNationality(nativePointer: Long): Long
        private external fun nativeGetRace(nativePointer: Long): Long
        private external fun nativeGetReligion(nativePointer: Long): Long
        private external fun nativeGetProfession(nativePointer: Long): Long
        private external fun nativeGetMaritalStatus(nativePointer: Long): Long
        private external fun nativeGetResidentialStatus(nativePointer: Long): Long
        private external fun nativeGetEmployer(nativePointer: Long): Long
        private external fun nativeGetSex(nativePointer: Long): Long
        private external fun nativeGetSponsor(nativePointer: Long): Long
        private external fun nativeGetBloodType(nativePointer: Long): Long
        /**
         * The three date getters return handles that fromVizResultPointer passes to
         * DateResult.fromDateResultPointer. That factory yields DateResult<StringResult>? values
         * for dateOfBirth, dateOfIssue and dateOfExpiry.
         */
        private external fun nativeGetDateOfBirth(nativePointer: Long): Long
        private external fun nativeGetDateOfIssue(nativePointer: Long): Long
        private external fun nativeGetDateOfExpiry(nativePointer: Long): Long
        /**
         * Unlike its neighbours, this getter returns the value itself rather than a handle. The
         * JNI Boolean cannot be null, so dateOfExpiryPermanent is always set from the native side
         * when built through fromVizResultPointer.
         */
        private external fun nativeGetDateOfExpiryPermanent(nativePointer: Long): Boolean
        private external fun nativeGetDocumentNumber(nativePointer: Long): Long
        private external fun nativeGetPersonalIdNumber(nativePointer: Long): Long
        private external fun nativeGetDocumentAdditionalNumber(nativePointer: Long): Long
        private external fun nativeGetDocumentOptionalAdditionalNumber(nativePointer: Long): Long
        private external fun nativeGetAdditionalPersonalIdNumber(nativePointer: Long): Long
        private external fun nativeGetIssuingAuthority(nativePointer: Long): Long
        private external fun nativeGetVisaType(nativePointer: Long): Long
        /**
         * The handle returned here goes to
         * DriverLicenseDetailedInfo.fromDriverLicenseDetailedInfoPointer, producing the
         * DriverLicenseDetailedInfo<StringResult>? field.
         */
        private external fun nativeGetDriverLicenseDetailedInfo(nativePointer: Long): Long
        private external fun nativeGetDocumentSubtype(nativePointer: Long): Long
        private external fun nativeGetRemarks(nativePointer: Long): Long
        private external fun nativeGetResidencePermitType(nativePointer: Long): Long
        private external fun nativeGetManufacturingYear(nativePointer: Long): Long
        private external fun nativeGetVehicleType(nativePointer: Long): Long
        private external fun nativeGetVehicleOwner(nativePointer: Long): Long
        private external fun nativeGetEligibilityCategory(nativePointer: Long): Long
        private external fun nativeGetSpecificDocumentValidity(nativePointer: Long): Long
        private external fun nativeGetCountryCode(nativePointer: Long): Long
        private external fun nativeGetCertificateNumber(nativePointer: Long): Long
        private external fun nativeGetNationalInsuranceNumber(nativePointer: Long): Long
        /**
         * The only getter returning several handles at once: one Long per dependent, in native
         * order. The return type is nullable, so the native side may return no array at all, which
         * becomes a null dependentsInfo.
         */
        private external fun nativeGetDependentsInfo(nativePointer: Long): LongArray?

        internal fun fromVizResultPointer(nativeSession: Long): VizResult {
            // Arguments are positional and must follow the constructor's parameter order exactly.
            // Most neighbouring parameters share the type StringResult?, so swapping two of these
            // blocks still compiles but silently puts one field's value under another field's
            // name. Kotlin evaluates arguments left to right, so the native getters run in
            // declaration order, from firstName through dependentsInfo. The parameter is named
            // nativeSession, but it is the same handle each nativeGet function receives as
            // nativePointer.
            return VizResult(
                StringResult.fromStringResultPointer(
                    nativeGetFirstName(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetLastName(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetFullName(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetAdditionalNameInformation(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetLocalizedName(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetFathersName(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetMothersName(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetAddress(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetAdditionalAddressInformation(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetAdditionalOptionalAddressInformation(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetPlaceOfBirth(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetNationality(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetRace(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetReligion(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetProfession(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetMaritalStatus(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetResidentialStatus(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetEmployer(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetSex(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetSponsor(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetBloodType(nativeSession)
                ),
                DateResult.fromDateResultPointer(
                    nativeGetDateOfBirth(nativeSession)
                ),
                DateResult.fromDateResultPointer(
                    nativeGetDateOfIssue(nativeSession)
                ),
                DateResult.fromDateResultPointer(
                    nativeGetDateOfExpiry(nativeSession)
                ),
                nativeGetDateOfExpiryPermanent(nativeSession),
                StringResult.fromStringResultPointer(
                    nativeGetDocumentNumber(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetPersonalIdNumber(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetDocumentAdditionalNumber(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetDocumentOptionalAdditionalNumber(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetAdditionalPersonalIdNumber(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetIssuingAuthority(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetVisaType(nativeSession)
                ),
                DriverLicenseDetailedInfo.fromDriverLicenseDetailedInfoPointer(
                    nativeGetDriverLicenseDetailedInfo(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetDocumentSubtype(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetRemarks(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetResidencePermitType(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetManufacturingYear(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetVehicleType(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetVehicleOwner(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetEligibilityCategory(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetSpecificDocumentValidity(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetCountryCode(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetCertificateNumber(nativeSession)
                ),
                StringResult.fromStringResultPointer(
                    nativeGetNationalInsuranceNumber(nativeSession)
                ),
                nativeGetDependentsInfo(nativeSession)?.map {
                    // The safe calls carry a null LongArray through as a null field. A non-null
                    // array is mapped element by element into a List<DependentInfo> and then
                    // copied into an Array, keeping order. For example, handles [h1, h2] become an
                    // array of two DependentInfo values, the first built from h1. An empty
                    // LongArray yields an empty array, not null.
                    DependentInfo.fromDependentInfoPointer(it)
                }?.toTypedArray(),
            )
        }
    }
}
