package com.microblink.blinkid.core.settings

import android.os.Parcelable
import com.microblink.blinkid.core.result.AlphabetType
import com.microblink.blinkid.core.result.FieldType
import com.microblink.blinkid.core.result.classinfo.Country
import com.microblink.blinkid.core.result.classinfo.Region
import com.microblink.blinkid.core.result.classinfo.Type
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/** How strictly a detector rejects frames; the order follows the native numbering. */
enum class DetectionLevel {
    Off,
    Low,
    Mid,
    High,
}

/** Which parts of a result are anonymized. */
@Serializable
enum class AnonymizationMode {
    None,
    ImageOnly,
    ResultFieldsOnly,
    FullResult,
}

/** Which recognition modes a scan may use. */
@Parcelize
data class RecognitionModeFilter(
    val enableMrzId: Boolean = true,
    val enableMrzVisa: Boolean = true,
    val enableMrzPassport: Boolean = true,
    val enablePhotoId: Boolean = true,
    val enableBarcodeId: Boolean = true,
    val enableFullDocumentRecognition: Boolean = true,
) : Parcelable

/** Which images a scan returns and how they are cut. */
@Parcelize
data class CroppedImageSettings(
    val dotsPerInch: Int = 250,
    val extensionFactor: Float = 0.0f,
    val returnDocumentImage: Boolean = false,
    val returnFaceImage: Boolean = false,
    val returnSignatureImage: Boolean = false,
) : Parcelable

/** The documents a rule applies to; a null part matches any. */
@Parcelize
data class DocumentFilter(
    val country: Country? = null,
    val region: Region? = null,
    val type: Type? = null,
) : Parcelable

/** A field in a given alphabet. */
@Parcelize
data class DetailedFieldType(val fieldType: FieldType, val alphabetType: AlphabetType) : Parcelable

/** The fields that documents matching [documentFilter] must hold. */
@Parcelize
data class DocumentRules(val documentFilter: DocumentFilter, val fields: List<DetailedFieldType>) : Parcelable

/** How many leading and trailing digits of the document number stay visible. */
@Parcelize
data class DocumentNumberAnonymizationSettings(
    val prefixDigitsVisible: Int = 0,
    val suffixDigitsVisible: Int = 0,
) : Parcelable

/** The fields anonymized on documents matching [documentFilter]. */
@Parcelize
data class DocumentAnonymizationSettings(
    val documentFilter: DocumentFilter,
    val fields: List<FieldType>,
    val documentNumberAnonymizationSettings: DocumentNumberAnonymizationSettings? = null,
) : Parcelable

/** Settings of how frames are scanned and what the result holds. */
@Parcelize
data class ScanningSettings(
    val blurDetectionLevel: DetectionLevel = DetectionLevel.Mid,
    val glareDetectionLevel: DetectionLevel = DetectionLevel.Mid,
    val tiltDetectionLevel: DetectionLevel = DetectionLevel.Mid,
    val skipImagesWithBlur: Boolean = true,
    val skipImagesWithGlare: Boolean = true,
    val skipImagesWithInadequateLightingConditions: Boolean = true,
    val skipImagesOccludedByHand: Boolean = true,
    val combineResultsFromMultipleInputImages: Boolean = true,
    val enableBarcodeScanOnly: Boolean = false,
    val anonymizationMode: AnonymizationMode = AnonymizationMode.FullResult,
    val allowUnparsedMrzResults: Boolean = false,
    val returnInputImages: Boolean = false,
    val scanCroppedDocumentImage: Boolean = false,
    val enableCharacterValidation: Boolean = true,
    val scanUnsupportedBack: Boolean = false,
    val allowUncertainFrontSideScan: Boolean = false,
    val scanPassportDataPageOnly: Boolean = true,
    val inputImageMargin: Float = 0.02f,
    val maxAllowedMismatchesPerField: Int = 0,
    val recognitionModeFilter: RecognitionModeFilter = RecognitionModeFilter(),
    val croppedImageSettings: CroppedImageSettings = CroppedImageSettings(),
    val customDocumentRules: List<DocumentRules> = emptyList(),
    val customDocumentAnonymizationSettings: List<DocumentAnonymizationSettings> = emptyList(),
) : Parcelable
