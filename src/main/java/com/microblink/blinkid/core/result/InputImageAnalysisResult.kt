package com.microblink.blinkid.core.result

import com.microblink.blinkid.core.result.classinfo.DocumentClassInfo
import com.microblink.core.geometry.Quadrilateral
import com.microblink.core.session.DetectionStatus
import kotlinx.serialization.Serializable

/**
 * Contains information about the analyzed input image.
 *
 * @property processingStatus Status of image input processing
 * @property missingMandatoryFields List of fields that are not extracted, but they are mandatory
 * @property extractedFields List of fields that are successfully extracted
 * @property invalidCharacterFields List of fields that contain invalid characters
 * @property extraPresentFields List of fields that are present in addition to the expected ones
 * @property imageExtractionFailures List of images that could not be extracted
 * @property scanningSide Side of the document that was actually scanned
 * @property documentDetectionStatus Detection status of the document
 * @property documentLocation Location of document in image or video frame
 * @property documentClassInfo Class info of classified document
 * @property blurDetectionStatus Status of blur detector
 * @property glareDetectionStatus Status of glare detector
 * @property documentColorStatus Status of document color requirement
 * @property documentMoireStatus Status of moire detection
 * @property faceDetectionStatus Status of face detector
 * @property mrzDetectionStatus Status of MRZ detector
 * @property barcodeDetectionStatus Status of barcode detector
 * @property realIDDetectionStatus Status of RealID compatibility
 * @property documentLightingStatus Status of document lighting in the image or video frame
 * @property documentHandOcclusionStatus Status of document hand occlusion in the image or video frame
 * @property documentOrientation Orientation status of the document
 * @property documentRotation Rotation of the document
 */
@Serializable
public data class InputImageAnalysisResult(
    public val processingStatus: ProcessingStatus,
    public val missingMandatoryFields: Array<FieldType>,
    public val extractedFields: Array<FieldType>,
    public val invalidCharacterFields: Array<FieldType>,
    public val extraPresentFields: Array<FieldType>,
    public val imageExtractionFailures: Array<ImageExtractionType>,
    public val scanningSide: ScanningSide,
    public val documentDetectionStatus: DetectionStatus,
    public val documentLocation: Quadrilateral?,
    public val documentClassInfo: DocumentClassInfo,
    public val blurDetectionStatus: ImageAnalysisDetectionStatus,
    public val glareDetectionStatus: ImageAnalysisDetectionStatus,
    public val documentColorStatus: DocumentImageColorStatus,
    public val documentMoireStatus: ImageAnalysisDetectionStatus,
    public val faceDetectionStatus: ImageAnalysisDetectionStatus,
    public val mrzDetectionStatus: ImageAnalysisDetectionStatus,
    public val barcodeDetectionStatus: ImageAnalysisDetectionStatus,
    public val realIDDetectionStatus: ImageAnalysisDetectionStatus,
    public val documentLightingStatus: ImageAnalysisLightingStatus,
    public val documentHandOcclusionStatus: ImageAnalysisDetectionStatus,
    public val documentOrientation: DocumentOrientation,
    public val documentRotation: DocumentRotation,
)
