package app.workflow

import app.model.BarcodeData
import app.model.BlinkIdExtractResult
import app.model.BlinkIdMultipart
import app.model.DriverLicenseDetailedInfo2
import app.model.InteractiveParam
import app.model.ResultFormatter
import app.model.VehicleClassInfo2
import app.network.MbpService
import com.microblink.blinkid.core.result.ScanningSide
import com.microblink.blinkid.core.session.BlinkIdScanningResult
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Builds one multipart form from a finished BlinkID scan (extracted fields as JSON plus three
 * document images) and resumes the verification transaction with it.
 */
class ScanResultUpload(
    private val uploadClient: VerificationManager,
    private val scanResult: BlinkIdScanningResult
) {

    suspend fun upload(): Any? {
        val client = uploadClient.verificationService

        // Null when the scan has no driver licence info. An empty vehicle class list becomes null
        // rather than an empty list, so the JSON carries no empty array.
        val detailedInfo = scanResult.driverLicenseDetailedInfo?.let { info ->
            DriverLicenseDetailedInfo2(
                restrictions = info.restrictions?.let { ResultFormatter.firstNonBlankText(it) },
                endorsements = info.endorsements?.let { ResultFormatter.firstNonBlankText(it) },
                vehicleClass = info.vehicleClass?.let { ResultFormatter.firstNonBlankText(it) },
                conditions = info.conditions?.let { ResultFormatter.firstNonBlankText(it) },
                vehicleClassesInfo = info.vehicleClassesInfo.takeIf { list -> list.isNotEmpty() }?.map { item ->
                    VehicleClassInfo2(
                        vehicleClass = item.vehicleClass?.let { ResultFormatter.firstNonBlankText(it) },
                        licenceType = item.licenceType?.let { ResultFormatter.firstNonBlankText(it) },
                        effectiveDate = item.effectiveDate?.let { ResultFormatter.formatDate(it) },
                        expiryDate = item.expiryDate?.let { ResultFormatter.formatDate(it) }
                    )
                }
            )
        }
        // Only the first sub-result that carries a barcode is used; barcodes in later sub-results
        // are ignored. With no barcode anywhere, barcodeData stays null.
        val barcode = scanResult.subResults.firstOrNull { it.barcode != null }?.barcode
        val barcodeData = barcode?.let { data ->
            BarcodeData(
                firstName = data.firstName,
                lastName = data.lastName,
                middleName = data.middleName
            )
        }
        // Text fields go through firstNonBlankText and dates through formatDate; a null source
        // field stays null. The numeric country code is parsed with toIntOrNull, so a non-numeric
        // value becomes null instead of throwing. dateOfExpiryPermanent is passed through
        // unchanged.
        val extractResult = BlinkIdExtractResult(
            firstName = scanResult.firstName?.let { ResultFormatter.firstNonBlankText(it) },
            lastName = scanResult.lastName?.let { ResultFormatter.firstNonBlankText(it) },
            fullName = scanResult.fullName?.let { ResultFormatter.firstNonBlankText(it) },
            address = scanResult.address?.let { ResultFormatter.firstNonBlankText(it) },
            dateOfBirth = scanResult.dateOfBirth?.let { ResultFormatter.formatDate(it) },
            dateOfIssue = scanResult.dateOfIssue?.let { ResultFormatter.formatDate(it) },
            dateOfExpiry = scanResult.dateOfExpiry?.let { ResultFormatter.formatDate(it) },
            documentNumber = scanResult.documentNumber?.let { ResultFormatter.firstNonBlankText(it) },
            sex = scanResult.sex?.let { ResultFormatter.firstNonBlankText(it) },
            additionalNameInformation = scanResult.additionalNameInformation?.let { ResultFormatter.firstNonBlankText(it) },
            additionalAddressInformation = scanResult.additionalAddressInformation?.let { ResultFormatter.firstNonBlankText(it) },
            placeOfBirth = scanResult.placeOfBirth?.let { ResultFormatter.firstNonBlankText(it) },
            nationality = scanResult.nationality?.let { ResultFormatter.firstNonBlankText(it) },
            race = scanResult.race?.let { ResultFormatter.firstNonBlankText(it) },
            religion = scanResult.religion?.let { ResultFormatter.firstNonBlankText(it) },
            profession = scanResult.profession?.let { ResultFormatter.firstNonBlankText(it) },
            maritalStatus = scanResult.maritalStatus?.let { ResultFormatter.firstNonBlankText(it) },
            residentialStatus = scanResult.residentialStatus?.let { ResultFormatter.firstNonBlankText(it) },
            employer = scanResult.employer?.let { ResultFormatter.firstNonBlankText(it) },
            personalIdNumber = scanResult.personalIdNumber?.let { ResultFormatter.firstNonBlankText(it) },
            documentAdditionalNumber = scanResult.documentAdditionalNumber?.let { ResultFormatter.firstNonBlankText(it) },
            issuingAuthority = scanResult.issuingAuthority?.let { ResultFormatter.firstNonBlankText(it) },
            localizedName = scanResult.localizedName?.let { ResultFormatter.firstNonBlankText(it) },
            dateOfExpiryPermanent = scanResult.dateOfExpiryPermanent,
            additionalPersonalIdNumber = scanResult.additionalPersonalIdNumber?.let { ResultFormatter.firstNonBlankText(it) },
            documentOptionalAdditionalNumber = scanResult.documentOptionalAdditionalNumber?.let { ResultFormatter.firstNonBlankText(it) },
            fathersName = scanResult.fathersName?.let { ResultFormatter.firstNonBlankText(it) },
            mothersName = scanResult.mothersName?.let { ResultFormatter.firstNonBlankText(it) },
            additionalOptionalAddressInformation = scanResult.additionalOptionalAddressInformation?.let { ResultFormatter.firstNonBlankText(it) },
            bloodType = scanResult.bloodType?.let { ResultFormatter.firstNonBlankText(it) },
            sponsor = scanResult.sponsor?.let { ResultFormatter.firstNonBlankText(it) },
            visaType = scanResult.visaType?.let { ResultFormatter.firstNonBlankText(it) },
            documentSubtype = scanResult.documentSubtype?.let { ResultFormatter.firstNonBlankText(it) },
            remarks = scanResult.remarks?.let { ResultFormatter.firstNonBlankText(it) },
            residencePermitType = scanResult.residencePermitType?.let { ResultFormatter.firstNonBlankText(it) },
            country = scanResult.documentClassInfo.country?.name,
            region = scanResult.documentClassInfo.region?.name,
            documentType = scanResult.documentClassInfo.type?.name,
            isoAlpha2CountryCode = scanResult.documentClassInfo.isoAlpha2CountryCode,
            isoAlpha3CountryCode = scanResult.documentClassInfo.isoAlpha3CountryCode,
            isoNumericCountryCode = scanResult.documentClassInfo.isoNumericCountryCode?.toIntOrNull(),
            driverLicenseDetailedInfo = detailedInfo,
            barcodeData = barcodeData
        )
        val blinkIdInfo = BlinkIdMultipart(extractParam = extractResult)
        // Encoded with the InteractiveParam serializer, the same one every upload here uses for
        // its InteractiveJson part.
        val blinkIdJson = client.json.encodeToString(InteractiveParam.serializer(), blinkIdInfo)
            .toRequestBody(MbpService.jsonType)

        // First is sent as the front image and Second as the back image.
        val frontImage = scanResult.documentImage(ScanningSide.First)
        val backImage = scanResult.documentImage(ScanningSide.Second)
        val faceImage = scanResult.faceImage()
        // toJpegBytes is given a null bitmap when an image is missing, and its result is still
        // sent, so all three image parts are always present.
        val frontBytes = MbpService.toJpegBytes(frontImage?.bitmap)
        val backBytes = MbpService.toJpegBytes(backImage?.bitmap)
        val faceBytes = MbpService.toJpegBytes(faceImage?.bitmap)

        // These part names are matched by name on the receiving side and must stay exactly as
        // written. InteractiveJson has no filename, so it goes as a plain form field rather than a
        // file.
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

        return client.resumeTransaction(multipartBuilder.build(), true)
    }
}
