/*
 * Turns a native combined-scan result handle into an immutable Kotlin snapshot and exposes the
 * images that its per-side sub-results hold. The companion's fromScanningResultPointer calls one
 * JNI getter per field, passes each returned handle to the matching result type's factory, and
 * feeds everything to the secondary constructor. That constructor also records which scanning
 * sides carry each kind of image. The image accessors combine those recorded sides with
 * subResults, using a side's ordinal as its index into that list. Only the secondary constructor
 * fills the side fields, so objects built through the primary constructor or copy() return null
 * from every image accessor.
 */
package com.microblink.blinkid.core.session

import com.microblink.blinkid.core.result.DataMatchResult
import com.microblink.blinkid.core.result.DateResult
import com.microblink.blinkid.core.result.DependentInfo
import com.microblink.blinkid.core.result.DriverLicenseDetailedInfo
import com.microblink.blinkid.core.result.RecognitionMode
import com.microblink.blinkid.core.result.ScanningSide
import com.microblink.blinkid.core.result.SingleSideScanningResult
import com.microblink.blinkid.core.result.StringResult
import com.microblink.blinkid.core.result.classinfo.DocumentClassInfo
import com.microblink.blinkid.core.result.image.CroppedImageResult
import com.microblink.blinkid.core.result.image.DetailedCroppedImageResult
import com.microblink.blinkid.core.result.image.InputImageResult

/**
 * Sentinel that the single-side native getters return when no side applies; toScanningSide maps it
 * to null, but toScanningSides never checks for it.
 */
private const val NULL_INT = -1

/**
 * Parsed result of combined BlinkID scanning session.
 *
 * @param mode The [RecognitionMode] which was used for scanning.
 *
 * @param documentClassInfo Information about the class of identity document that was scanned.
 *
 * @param dataMatchResult Result of matching the contents of multiple scanned documents.
 *
 * @param firstName Document holder's first name.
 *
 * @param lastName Document holder's last name.
 *
 * @param fullName Document holder's full name.
 *
 * @param additionalNameInformation Additional holder's name information.
 *
 * @param localizedName Document holder's name (in other alphabet)
 *
 * @param fathersName Document holder's father's name.
 *
 * @param mothersName Document holder's mother's name.
 *
 * @param address Document holder's address.
 *
 * @param additionalAddressInformation Additional information about document holder's address.
 *
 * @param additionalOptionalAddressInformation Additional optional information about document holder's address.
 *
 * @param placeOfBirth Document holder's place of birth.
 *
 * @param nationality Document holder's nationality.
 *
 * @param race Document holder's race (ethnical information).
 *
 * @param religion Document holder's religion.
 *
 * @param profession Document holder's profession.
 *
 * @param maritalStatus Document holder's marital status.
 *
 * @param residentialStatus Document holder's residential status.
 *
 * @param employer Document holder's employer.
 *
 * @param sex Document holder's sex.
 *
 * @param sponsor Document's holder sponsor.
 *
 * @param bloodType Document holder's blood type.
 *
 * @param documentNumber Document's number.
 *
 * @param personalIdNumber Document holder's personal identification number.
 *
 * @param documentAdditionalNumber Document's additional number.
 *
 * @param documentOptionalAdditionalNumber Document's optional additional number.
 *
 * @param additionalPersonalIdNumber Additional document holder's personal identification number.
 *
 * @param issuingAuthority Authority that has issued the document.
 *
 * @param documentSubtype Document's sub-type information.
 *
 * @param remarks Document holder's remarks in free text.
 *
 * @param residencePermitType Residence permit type information for document holder.
 *
 * @param manufacturingYear Year in which car has been manufactured.
 *
 * @param vehicleType Vehicle type information.
 *
 * @param vehicleOwner Information about vehicle owner.
 *
 * @param eligibilityCategory Information about eligibility category.
 *
 * @param specificDocumentValidity Information about document validity.
 *
 * @param visaType Information about visa type.
 *
 * @param dateOfBirth Document holder's date of birth.
 *
 * @param dateOfIssue Document's issue date.
 *
 * @param dateOfExpiry Document's expiry date.
 *
 * @param dateOfExpiryPermanent ```true``` for documents that do not expire, otherwise ```false```.
 *
 * @param countryCode Document issuer's country code.
 *
 * @param certificateNumber Driving certificate number.
 *
 * @param nationalInsuranceNumber Document holder's national insurance number.
 *
 * @param driverLicenseDetailedInfo Information about various categories for driver's license.
 *
 * @param dependentsInfo Information about dependents for specific document.
 *
 * @param subResults Results of the scan for individual scanning sides.
 */
data class BlinkIdScanningResult(
    val mode: RecognitionMode,
    val documentClassInfo: DocumentClassInfo,
    val dataMatchResult: DataMatchResult?,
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
    val documentNumber: StringResult?,
    val personalIdNumber: StringResult?,
    val documentAdditionalNumber: StringResult?,
    val documentOptionalAdditionalNumber: StringResult?,
    val additionalPersonalIdNumber: StringResult?,
    val issuingAuthority: StringResult?,
    val documentSubtype: StringResult?,
    val remarks: StringResult?,
    val residencePermitType: StringResult?,
    val manufacturingYear: StringResult?,
    val vehicleType: StringResult?,
    val vehicleOwner: StringResult?,
    val eligibilityCategory: StringResult?,
    val specificDocumentValidity: StringResult?,
    val visaType: StringResult?,
    val dateOfBirth: DateResult<StringResult>?,
    val dateOfIssue: DateResult<StringResult>?,
    val dateOfExpiry: DateResult<StringResult>?,
    val dateOfExpiryPermanent: Boolean?,
    val countryCode: StringResult?,
    val certificateNumber: StringResult?,
    val nationalInsuranceNumber: StringResult?,
    val driverLicenseDetailedInfo: DriverLicenseDetailedInfo<StringResult>?,
    val dependentsInfo: Array<DependentInfo>?,
    val subResults: List<SingleSideScanningResult>,
) {
    // Sides whose sub-results hold an input image, or null when the native getter reports none.
    // These five side fields are outside the primary constructor, so the generated equals,
    // hashCode, toString and copy all ignore them.
    private var inputImagesScanningSide: Array<ScanningSide>? = null
    // Single side whose sub-result holds the barcode input image; null when the native getter
    // returned NULL_INT.
    private var barcodeInputImageScanningSide: ScanningSide? = null
    // Sides whose sub-results hold a cropped document image; documentImage treats this as a
    // membership list before it indexes subResults.
    private var documentImagesScanningSide: Array<ScanningSide>? = null
    // Single side whose sub-result holds the face image; null when NULL_INT was reported.
    private var faceImageScanningSide: ScanningSide? = null
    // Single side whose sub-result holds the signature image; null when NULL_INT was reported.
    private var signatureImageScanningSide: ScanningSide? = null

    // This is the constructor fromScanningResultPointer uses. It delegates every data field to the
    // primary constructor and then records the image sides, and it is the only place those sides
    // are set. Kotlin runs the delegated call, including the null initialisers of the side fields,
    // before this body, so the assignments below are what remain.
    @Suppress("LongParameterList")
    constructor(
        mode: RecognitionMode,
        documentClassInfo: DocumentClassInfo,
        dataMatchResult: DataMatchResult?,
        firstName: StringResult?,
        lastName: StringResult?,
        fullName: StringResult?,
        additionalNameInformation: StringResult?,
        localizedName: StringResult?,
        fathersName: StringResult?,
        mothersName: StringResult?,
        address: StringResult?,
        additionalAddressInformation: StringResult?,
        additionalOptionalAddressInformation: StringResult?,
        placeOfBirth: StringResult?,
        nationality: StringResult?,
        race: StringResult?,
        religion: StringResult?,
        profession: StringResult?,
        maritalStatus: StringResult?,
        residentialStatus: StringResult?,
        employer: StringResult?,
        sex: StringResult?,
        sponsor: StringResult?,
        bloodType: StringResult?,
        documentNumber: StringResult?,
        personalIdNumber: StringResult?,
        documentAdditionalNumber: StringResult?,
        documentOptionalAdditionalNumber: StringResult?,
        additionalPersonalIdNumber: StringResult?,
        issuingAuthority: StringResult?,
        documentSubtype: StringResult?,
        remarks: StringResult?,
        residencePermitType: StringResult?,
        manufacturingYear: StringResult?,
        vehicleType: StringResult?,
        vehicleOwner: StringResult?,
        eligibilityCategory: StringResult?,
        specificDocumentValidity: StringResult?,
        visaType: StringResult?,
        dateOfBirth: DateResult<StringResult>?,
        dateOfIssue: DateResult<StringResult>?,
        dateOfExpiry: DateResult<StringResult>?,
        dateOfExpiryPermanent: Boolean?,
        countryCode: StringResult?,
        certificateNumber: StringResult?,
        nationalInsuranceNumber: StringResult?,
        driverLicenseDetailedInfo: DriverLicenseDetailedInfo<StringResult>?,
        dependentsInfo: Array<DependentInfo>?,
        inputImagesScanningSide: Array<ScanningSide>?,
        barcodeInputImageScanningSide: ScanningSide?,
        documentImagesScanningSide: Array<ScanningSide>?,
        faceImageScanningSide: ScanningSide?,
        signatureImageScanningSide: ScanningSide?,
        subResults: List<SingleSideScanningResult>
    ) : this(
        mode,
        documentClassInfo,
        dataMatchResult,
        firstName,
        lastName,
        fullName,
        additionalNameInformation,
        localizedName,
        fathersName,
        mothersName,
        address,
        additionalAddressInformation,
        additionalOptionalAddressInformation,
        placeOfBirth,
        nationality,
        race,
        religion,
        profession,
        maritalStatus,
        residentialStatus,
        employer,
        sex,
        sponsor,
        bloodType,
        documentNumber,
        personalIdNumber,
        documentAdditionalNumber,
        documentOptionalAdditionalNumber,
        additionalPersonalIdNumber,
        issuingAuthority,
        documentSubtype,
        remarks,
        residencePermitType,
        manufacturingYear,
        vehicleType,
        vehicleOwner,
        eligibilityCategory,
        specificDocumentValidity,
        visaType,
        dateOfBirth,
        dateOfIssue,
        dateOfExpiry,
        dateOfExpiryPermanent,
        countryCode,
        certificateNumber,
        nationalInsuranceNumber,
        driverLicenseDetailedInfo,
        dependentsInfo,
        subResults
    ) {
        // Each value is stored as given, including null, and a null here makes the matching
        // accessor return null without touching subResults.
        this.inputImagesScanningSide = inputImagesScanningSide
        this.barcodeInputImageScanningSide = barcodeInputImageScanningSide
        this.documentImagesScanningSide = documentImagesScanningSide
        this.faceImageScanningSide = faceImageScanningSide
        this.signatureImageScanningSide = signatureImageScanningSide
    }

    /**
     * Returns [InputImageResult] in which the barcode was captured or ```null``` if no scanning side was
     * configured to return the image.
     */
    fun barcodeInputImage(): InputImageResult? {
        // A null recorded side short-circuits to null. Otherwise the sub-result at that side's
        // ordinal supplies barcodeInputImage, which may itself be null. List.get throws
        // IndexOutOfBoundsException when the ordinal is not below subResults.size; it does not
        // return null.
        return barcodeInputImageScanningSide?.let { barcodeInputImageScanningSide ->
            this.subResults
                .get(barcodeInputImageScanningSide.ordinal)
                .barcodeInputImage
        }
    }

    /**
     * Returns [CroppedImageResult] for the given [ScanningSide] or ```null``` if the corresponding scanning side
     * was not configured to return the image.
     *
     * @param scanningSide Scanning side for which to obtain the image from scan result
     */
    fun documentImage(scanningSide: ScanningSide): CroppedImageResult? {
        // firstOrNull acts only as a membership test. If the recorded list is null or lacks
        // scanningSide, the result is null and subResults is never read. Example: if the recorded
        // sides hold only ScanningSide.entries[0] and the caller asks for entries[1], the result
        // is null.
        return documentImagesScanningSide
            ?.firstOrNull { it == scanningSide }
            ?.let {
                // The lambda ignores the matched element and indexes by the requested
                // scanningSide, which equals the matched element, so the index is that side's
                // ordinal in subResults.
                this.subResults
                    .get(scanningSide.ordinal)
                    .documentImage
            }
    }

    /**
     * Returns [DetailedCroppedImageResult] with face image or ```null``` if no scanning side was configured
     * to return the image.
     */
    fun faceImage(): DetailedCroppedImageResult? {
        // Works the same way as barcodeInputImage: the recorded face side's ordinal picks the
        // sub-result, and its faceImage is returned, which may still be null.
        return faceImageScanningSide?.let { faceImageScanningSide ->
            this.subResults
                .get(faceImageScanningSide.ordinal)
                .faceImage
        }
    }

    /**
     * Returns [InputImageResult] for the given [ScanningSide] or ```null``` if the corresponding scanning side
     * was not configured to return the image.
     *
     * @param scanningSide Scanning side for which to obtain the image from scan result
     */
    fun inputImage(scanningSide: ScanningSide): InputImageResult? {
        // Works the same way as documentImage, but checks inputImagesScanningSide. A requested
        // side can be listed for input images and not for document images, and the reverse.
        return inputImagesScanningSide
            ?.firstOrNull { it == scanningSide }
            ?.let {
                // Reads inputImage from the sub-result at the requested side's ordinal, so it
                // depends on subResults being ordered like ScanningSide.entries.
                this.subResults
                    .get(scanningSide.ordinal)
                    .inputImage
            }
    }

    /**
     * Returns [DetailedCroppedImageResult] with signature image or ```null``` if no scanning side was configured
     * to return the image.
     */
    fun signatureImage(): DetailedCroppedImageResult? {
        // The recorded signature side selects the sub-result by ordinal. A null side or a null
        // signatureImage both yield null.
        return signatureImageScanningSide?.let { signatureImageScanningSide ->
            this.subResults
                .get(signatureImageScanningSide.ordinal)
                .signatureImage
        }
    }

    // Holds the JNI bridge and the converters. Apart from the private helpers, only the internal
    // factory is reachable, so native handles are read only inside this module.
    companion object {
        /**
         * Converts one native side code. Example: NULL_INT (-1) gives null, and 0 gives
         * ScanningSide.entries[0]. Any other value is used directly as an index, so a code outside
         * 0 until entries.size throws IndexOutOfBoundsException.
         */
        private fun toScanningSide(value: Int): ScanningSide? = when (value) {
            NULL_INT -> null
            else -> ScanningSide.entries[value]
        }

        /**
         * Each element is taken as an ordinal, with no sentinel check, and order is kept. A null
         * array gives null, and an empty array gives an empty array, which every membership test
         * in the accessors fails.
         */
        private fun toScanningSides(array: IntArray?): Array<ScanningSide>? {
            return array?.map { ScanningSide.entries[it] }?.toTypedArray()
        }

        /**
         * Wraps each dependent handle through DependentInfo.fromDependentInfoPointer, keeping the
         * native order. An empty input yields an empty array, not null.
         */
        private fun toDependentInfoArray(array: LongArray): Array<DependentInfo> {
            return array
                .map { DependentInfo.fromDependentInfoPointer(it) }
                .toTypedArray()
        }

        /**
         * Builds the whole result from one native handle. Every native getter is called once with
         * the same handle. Dependents, the permanent-expiry flag and the sub-results are read
         * first into locals. All other fields are read inline in the order of the constructor's
         * parameters.
         */
        internal fun fromScanningResultPointer(nativePointer: Long): BlinkIdScanningResult {
            // A null LongArray leaves dependentsInfo null, which stays distinct from an empty
            // array produced for a result that has no dependents.
            val dependentsInfoPointers: LongArray? = nativeGetDependentsInfo(nativePointer)
            val dependentsInfo = dependentsInfoPointers?.let(::toDependentInfoArray)

            // A one-element array serves as a JNI out-parameter, because the boolean return value
            // is already used to report whether the flag exists.
            val out = IntArray(1) // out[0] is set to 1 if date of expiry permanent is true
            // out[0] is read only when this returns true. Example: a return of true with out[0] =
            // 1 gives true, true with out[0] = 0 gives false, and false gives null whatever out[0]
            // holds.
            val hasExpiryDatePermanent = nativeGetDateOfExpiryPermanent(nativePointer, out)

            // The sub-result handles keep their native order. The image accessors rely on that
            // order, because they index this list by ScanningSide ordinal.
            val subResults = nativeGetSubResults(nativePointer).map {
                SingleSideScanningResult.fromSingleSideScanningResultPointer(it)
            }

            // The arguments are positional in the primary constructor's order, and the named side
            // arguments select the secondary constructor. The recognition mode is an ordinal
            // indexed into RecognitionMode.entries, so a value outside that range throws
            // IndexOutOfBoundsException.
            return BlinkIdScanningResult(
                RecognitionMode.entries[nativeGetRecognitionMode(nativePointer)],
                DocumentClassInfo.fromDocumentClassInfoPointer(nativeGetDocumentClassInfo(nativePointer)),
                DataMatchResult.fromDataMatchResultPointer(nativeGetDataMatchResult(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetFirstName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetLastName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetFullName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetAdditionalNameInformation(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetLocalizedName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetFathersName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetMothersName(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetAddress(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetAdditionalAddressInformation(nativePointer)),
                StringResult.fromStringResultPointer(
                    nativeGetAdditionalOptionalAddressInformation(nativePointer)
                ),
                StringResult.fromStringResultPointer(nativeGetPlaceOfBirth(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetNationality(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetRace(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetReligion(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetProfession(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetMaritalStatus(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetResidentialStatus(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetEmployer(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetSex(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetSponsor(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetBloodType(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetDocumentNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetPersonalIdNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetDocumentAdditionalNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetDocumentOptionalAdditionalNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetAdditionalPersonalIdNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetIssuingAuthority(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetDocumentSubtype(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetRemarks(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetResidencePermitType(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetManufacturingYear(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetVehicleType(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetVehicleOwner(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetEligibilityCategory(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetSpecificDocumentValidity(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetVisaType(nativePointer)),
                DateResult.fromDateResultPointer(nativeGetDateOfBirth(nativePointer)),
                DateResult.fromDateResultPointer(nativeGetDateOfIssue(nativePointer)),
                DateResult.fromDateResultPointer(nativeGetDateOfExpiry(nativePointer)),
                if (hasExpiryDatePermanent) out[0] == 1 else null,
                StringResult.fromStringResultPointer(nativeGetCountryCode(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetCertificateNumber(nativePointer)),
                StringResult.fromStringResultPointer(nativeGetNationalInsuranceNumber(nativePointer)),
                DriverLicenseDetailedInfo.fromDriverLicenseDetailedInfoPointer(
                    nativeGetDriverLicenseDetailedInfo(nativePointer)
                ),
                dependentsInfo,
                inputImagesScanningSide = toScanningSides(nativeGetInputImagesScanningSide(nativePointer)),
                barcodeInputImageScanningSide = toScanningSide(nativeGetBarcodeInputImageScanningSide(nativePointer)),
                documentImagesScanningSide = toScanningSides(nativeGetDocumentImagesScanningSide(nativePointer)),
                faceImageScanningSide = toScanningSide(nativeGetFaceImageScanningSide(nativePointer)),
                signatureImageScanningSide = toScanningSide(nativeGetSignatureImageScanningSide(nativePointer)),
                subResults
            )
        }

        /**
         * Returns the ordinal of the RecognitionMode used for the scan, which is read directly as
         * an index into entries.
         */
        private external fun nativeGetRecognitionMode(nativePointer: Long): Int

        /**
         * Returns a handle that only DocumentClassInfo.fromDocumentClassInfoPointer interprets.
         */
        private external fun nativeGetDocumentClassInfo(nativePointer: Long): Long

        /**
         * Returns a handle for DataMatchResult.fromDataMatchResultPointer, whose result is
         * nullable in the constructor.
         */
        private external fun nativeGetDataMatchResult(nativePointer: Long): Long

        /**
         * This getter and every following Long-returning name, address, number and vehicle getter
         * up to nativeGetVisaType return a handle that is passed unchanged to
         * StringResult.fromStringResultPointer.
         */
        private external fun nativeGetFirstName(nativePointer: Long): Long

        private external fun nativeGetLastName(nativePointer: Long): Long

        private external fun nativeGetFullName(nativePointer: Long): Long

        private external fun nativeGetAdditionalNameInformation(nativePointer: Long): Long

        private external fun nativeGetLocalizedName(nativePointer: Long): Long

        private external fun nativeGetFathersName(nativePointer: Long): Long

        private external fun nativeGetMothersName(nativePointer: Long): Long

        private external fun nativeGetAddress(nativePointer: Long): Long

        /**
         * Same handle contract as the other string getters; its result fills
         * additionalAddressInformation.
         */
        private external fun nativeGetAdditionalAddressInformation(nativePointer: Long): Long

        /**
         * Same handle contract as the other string getters; its result fills
         * additionalOptionalAddressInformation.
         */
        private external fun nativeGetAdditionalOptionalAddressInformation(
            nativePointer: Long
        ): Long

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
         * Returns a handle for documentNumber, converted like the other string fields.
         */
        private external fun nativeGetDocumentNumber(nativePointer: Long): Long

        private external fun nativeGetPersonalIdNumber(nativePointer: Long): Long

        private external fun nativeGetDocumentAdditionalNumber(nativePointer: Long): Long

        private external fun nativeGetDocumentOptionalAdditionalNumber(nativePointer: Long): Long

        private external fun nativeGetAdditionalPersonalIdNumber(nativePointer: Long): Long

        private external fun nativeGetIssuingAuthority(nativePointer: Long): Long

        private external fun nativeGetDocumentSubtype(nativePointer: Long): Long

        private external fun nativeGetRemarks(nativePointer: Long): Long

        private external fun nativeGetResidencePermitType(nativePointer: Long): Long

        private external fun nativeGetManufacturingYear(nativePointer: Long): Long

        private external fun nativeGetVehicleType(nativePointer: Long): Long

        private external fun nativeGetVehicleOwner(nativePointer: Long): Long

        private external fun nativeGetEligibilityCategory(nativePointer: Long): Long

        private external fun nativeGetSpecificDocumentValidity(nativePointer: Long): Long

        private external fun nativeGetVisaType(nativePointer: Long): Long

        /**
         * This getter and the two date getters after it return handles for
         * DateResult.fromDateResultPointer, which yields DateResult<StringResult>.
         */
        private external fun nativeGetDateOfBirth(nativePointer: Long): Long

        private external fun nativeGetDateOfIssue(nativePointer: Long): Long

        private external fun nativeGetDateOfExpiry(nativePointer: Long): Long

        /**
         * Reports through its return value whether the permanent-expiry flag exists and writes the
         * flag into out[0]. The caller supplies an array of length 1.
         */
        private external fun nativeGetDateOfExpiryPermanent(nativePointer: Long, out: IntArray): Boolean

        /**
         * Returns a handle for the country code, converted through
         * StringResult.fromStringResultPointer like the other string fields.
         */
        private external fun nativeGetCountryCode(nativePointer: Long): Long

        private external fun nativeGetCertificateNumber(nativePointer: Long): Long

        private external fun nativeGetNationalInsuranceNumber(nativePointer: Long): Long

        /**
         * Returns a handle for DriverLicenseDetailedInfo.fromDriverLicenseDetailedInfoPointer,
         * typed with StringResult fields.
         */
        private external fun nativeGetDriverLicenseDetailedInfo(nativePointer: Long): Long

        /**
         * Returns one handle per dependent, or null. The two cases stay distinct after conversion.
         */
        private external fun nativeGetDependentsInfo(nativePointer: Long): LongArray?

        private external fun nativeGetInputImagesScanningSide(nativePointer: Long): IntArray?

        private external fun nativeGetBarcodeInputImageScanningSide(nativePointer: Long): Int

        /**
         * Returns ScanningSide ordinals, or null. Unlike the single-side getters, its elements are
         * never compared against NULL_INT.
         */
        private external fun nativeGetDocumentImagesScanningSide(nativePointer: Long): IntArray?

        private external fun nativeGetFaceImageScanningSide(nativePointer: Long): Int

        /**
         * Returns a single ScanningSide ordinal or NULL_INT, and toScanningSide decodes it like
         * the barcode and face getters.
         */
        private external fun nativeGetSignatureImageScanningSide(nativePointer: Long): Int

        /**
         * Returns a non-null array of single-side result handles. Their positions become the
         * subResults indices that the image accessors look up by ordinal.
         */
        private external fun nativeGetSubResults(nativePointer: Long): LongArray
    }
}
