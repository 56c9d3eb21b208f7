/*
 * Holds the fields read from an identity document as one serializable record, where any value may
 * be absent and nested types carry driver licence details and barcode data.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type's identifier in serialized form, independent of the Kotlin class
 * name, which matters when it is decoded polymorphically. Every property is nullable with a null
 * default, so kotlinx.serialization treats each as optional: a missing key decodes to null instead
 * of failing, and an empty object yields an instance with all fields null. dateOfExpiryPermanent
 * is Boolean and isoNumericCountryCode is Int, so those keys must hold matching value types.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.interactive.BlinkIdExtractResult")
internal data class BlinkIdExtractResult(
    val firstName: String? = null,
    val lastName: String? = null,
    val fullName: String? = null,
    val address: String? = null,
    val dateOfBirth: String? = null,
    val dateOfIssue: String? = null,
    val dateOfExpiry: String? = null,
    val documentNumber: String? = null,
    val sex: String? = null,
    val additionalNameInformation: String? = null,
    val additionalAddressInformation: String? = null,
    val placeOfBirth: String? = null,
    val nationality: String? = null,
    val race: String? = null,
    val religion: String? = null,
    val profession: String? = null,
    val maritalStatus: String? = null,
    val residentialStatus: String? = null,
    val employer: String? = null,
    val personalIdNumber: String? = null,
    val documentAdditionalNumber: String? = null,
    val issuingAuthority: String? = null,
    val localizedName: String? = null,
    val dateOfExpiryPermanent: Boolean? = null,
    val additionalPersonalIdNumber: String? = null,
    val documentOptionalAdditionalNumber: String? = null,
    val fathersName: String? = null,
    val mothersName: String? = null,
    val additionalOptionalAddressInformation: String? = null,
    val bloodType: String? = null,
    val sponsor: String? = null,
    val visaType: String? = null,
    val numberOfEntries: String? = null,
    val durationOfStay: String? = null,
    val documentSubtype: String? = null,
    val remarks: String? = null,
    val residencePermitType: String? = null,
    val country: String? = null,
    val region: String? = null,
    val documentType: String? = null,
    val isoAlpha2CountryCode: String? = null,
    val isoAlpha3CountryCode: String? = null,
    val isoNumericCountryCode: Int? = null,
    val driverLicenseDetailedInfo: DriverLicenseDetailedInfo? = null,
    val barcode: BarcodeData? = null
)
