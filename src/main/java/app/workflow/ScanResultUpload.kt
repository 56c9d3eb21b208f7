/*
 * Turns a BlinkID scanning result into one multipart form and resumes the transaction with it.
 * Text fields pass through firstNonBlankText and dates through formatDate, with absent values left
 * null. The results fill a BlinkIdExtractResult, which is wrapped in BlinkIdMultipart and sent as
 * the InteractiveJson part. Front, back and face images are converted to JPEG bytes and attached
 * under Extraction-prefixed part names. Everything happens inside the one suspend call, and the
 * class keeps no state beyond its two constructor values.
 */
package app.workflow

import app.model.BarcodeData
import app.model.BlinkIdExtractResult
import app.model.BlinkIdMultipart
import app.model.DriverLicenseDetailedInfo
import app.model.SubmitInteractiveStepMultipart
import app.model.firstNonBlankText
import app.model.formatDate
import app.model.VehicleClassInfo
import app.network.MbpService
import com.microblink.blinkid.core.result.ScanningSide
import com.microblink.blinkid.core.session.BlinkIdScanningResult
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class ScanResultUpload(
    private val uploadClient: VerificationManager,
    private val scanResult: BlinkIdScanningResult
) {

    suspend fun upload(): MbpService.ResumeOutcome {
        val client = uploadClient.repository

        // Null when the result carries no driver-licence details. An empty vehicleClassesInfo list
        // is turned into null by takeIf rather than sent as an empty list, and each remaining
        // entry maps its two text values and two dates the same way as the top-level fields.
        val detailedInfo = scanResult.driverLicenseDetailedInfo?.let { info ->
            DriverLicenseDetailedInfo(
                restrictions = info.restrictions?.let { it.firstNonBlankText() },
                endorsements = info.endorsements?.let { it.firstNonBlankText() },
                vehicleClass = info.vehicleClass?.let { it.firstNonBlankText() },
                conditions = info.conditions?.let { it.firstNonBlankText() },
                vehicleClassesInfo = info.vehicleClassesInfo.takeIf { list -> list.isNotEmpty() }?.map { item ->
                    VehicleClassInfo(
                        vehicleClass = item.vehicleClass?.let { it.firstNonBlankText() },
                        licenceType = item.licenceType?.let { it.firstNonBlankText() },
                        effectiveDate = item.effectiveDate?.let { formatDate(it) },
                        expiryDate = item.expiryDate?.let { formatDate(it) }
                    )
                }
            )
        }
        // Takes the barcode of the first sub-result that has one, and later sub-results are
        // ignored. When none has one, barcode and barcodeData stay null.
        val barcode = scanResult.subResults.firstOrNull { it.barcode != null }?.barcode
        // Only the three name fields are copied from the barcode, unchanged.
        val barcodeData = barcode?.let { data ->
            BarcodeData(
                firstName = data.firstName,
                lastName = data.lastName,
                middleName = data.middleName
            )
        }
        // documentClassInfo is read without a null check, while its country, region and type may
        // be null and otherwise contribute their name. The numeric country code is parsed
        // leniently: "191" becomes 191, while a blank or non-digit string becomes null instead of
        // throwing. dateOfExpiryPermanent is copied as it is.
        val extractResult = BlinkIdExtractResult(
            firstName = scanResult.firstName?.let { it.firstNonBlankText() },
            lastName = scanResult.lastName?.let { it.firstNonBlankText() },
            fullName = scanResult.fullName?.let { it.firstNonBlankText() },
            address = scanResult.address?.let { it.firstNonBlankText() },
            dateOfBirth = scanResult.dateOfBirth?.let { formatDate(it) },
            dateOfIssue = scanResult.dateOfIssue?.let { formatDate(it) },
            dateOfExpiry = scanResult.dateOfExpiry?.let { formatDate(it) },
            documentNumber = scanResult.documentNumber?.let { it.firstNonBlankText() },
            sex = scanResult.sex?.let { it.firstNonBlankText() },
            additionalNameInformation = scanResult.additionalNameInformation?.let { it.firstNonBlankText() },
            additionalAddressInformation = scanResult.additionalAddressInformation?.let { it.firstNonBlankText() },
            placeOfBirth = scanResult.placeOfBirth?.let { it.firstNonBlankText() },
            nationality = scanResult.nationality?.let { it.firstNonBlankText() },
            race = scanResult.race?.let { it.firstNonBlankText() },
            religion = scanResult.religion?.let { it.firstNonBlankText() },
            profession = scanResult.profession?.let { it.firstNonBlankText() },
            maritalStatus = scanResult.maritalStatus?.let { it.firstNonBlankText() },
            residentialStatus = scanResult.residentialStatus?.let { it.firstNonBlankText() },
            employer = scanResult.employer?.let { it.firstNonBlankText() },
            personalIdNumber = scanResult.personalIdNumber?.let { it.firstNonBlankText() },
            documentAdditionalNumber = scanResult.documentAdditionalNumber?.let { it.firstNonBlankText() },
            issuingAuthority = scanResult.issuingAuthority?.let { it.firstNonBlankText() },
            localizedName = scanResult.localizedName?.let { it.firstNonBlankText() },
            dateOfExpiryPermanent = scanResult.dateOfExpiryPermanent,
            additionalPersonalIdNumber = scanResult.additionalPersonalIdNumber?.let { it.firstNonBlankText() },
            documentOptionalAdditionalNumber = scanResult.documentOptionalAdditionalNumber?.let { it.firstNonBlankText() },
            fathersName = scanResult.fathersName?.let { it.firstNonBlankText() },
            mothersName = scanResult.mothersName?.let { it.firstNonBlankText() },
            additionalOptionalAddressInformation = scanResult.additionalOptionalAddressInformation?.let { it.firstNonBlankText() },
            bloodType = scanResult.bloodType?.let { it.firstNonBlankText() },
            sponsor = scanResult.sponsor?.let { it.firstNonBlankText() },
            visaType = scanResult.visaType?.let { it.firstNonBlankText() },
            documentSubtype = scanResult.documentSubtype?.let { it.firstNonBlankText() },
            remarks = scanResult.remarks?.let { it.firstNonBlankText() },
            residencePermitType = scanResult.residencePermitType?.let { it.firstNonBlankText() },
            country = scanResult.documentClassInfo.country?.name,
            region = scanResult.documentClassInfo.region?.name,
            documentType = scanResult.documentClassInfo.type?.name,
            isoAlpha2CountryCode = scanResult.documentClassInfo.isoAlpha2CountryCode,
            isoAlpha3CountryCode = scanResult.documentClassInfo.isoAlpha3CountryCode,
            isoNumericCountryCode = scanResult.documentClassInfo.isoNumericCountryCode?.toIntOrNull(),
            driverLicenseDetailedInfo = detailedInfo,
            barcode = barcodeData
        )
        // Only the extraction argument is set, so any other BlinkIdMultipart properties keep their
        // defaults.
        val blinkIdInfo = BlinkIdMultipart(extraction = extractResult)
        // Encoded with the SubmitInteractiveStepMultipart serializer, the same one every upload
        // here uses for its InteractiveJson part.
        val blinkIdJson = client.json.encodeToString(SubmitInteractiveStepMultipart.serializer(), blinkIdInfo)
            .toRequestBody(MbpService.jsonType)

        // ScanningSide.First feeds the front part and Second the back part below, and each of
        // these three lookups may return null.
        val frontImage = scanResult.documentImage(ScanningSide.First)
        val backImage = scanResult.documentImage(ScanningSide.Second)
        val faceImage = scanResult.faceImage()
        // toJpegBytes takes the possibly null bitmap and yields a non-null ByteArray, so the three
        // image parts below are built without further null checks.
        val frontBytes = MbpService.toJpegBytes(frontImage?.bitmap)
        val backBytes = MbpService.toJpegBytes(backImage?.bitmap)
        val faceBytes = MbpService.toJpegBytes(faceImage?.bitmap)

        // Part order is fixed: InteractiveJson first, then front, back and face, each always
        // present under its Extraction-prefixed name and file name.
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("InteractiveJson", null, blinkIdJson)
            .addFormDataPart(
                "Extraction.FullDocumentFrontImage",
                "front.jpeg",
                frontBytes.toRequestBody(MbpService.jpegType)
            )
            .addFormDataPart(
                "Extraction.FullDocumentBackImage",
                "back.jpeg",
                backBytes.toRequestBody(MbpService.jpegType)
            )
            .addFormDataPart(
                "Extraction.FaceImage",
                "face.jpeg",
                faceBytes.toRequestBody(MbpService.jpegType)
            )

        // The outcome of resumeTransaction is returned unchanged to the caller.
        return client.resumeTransaction(multipartBuilder.build(), true)
    }
}
