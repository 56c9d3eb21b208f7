/*
 * Enums of the scanning result. Those read from native ordinals follow the native numbering.
 */
package com.microblink.blinkid.core.result

import kotlinx.serialization.Serializable

/** Fields of a document, named after the fields of the scanning result. */
@Serializable
enum class FieldType {
    FirstName,
    LastName,
    FullName,
    AdditionalNameInformation,
    LocalizedName,
    FathersName,
    MothersName,
    Address,
    AdditionalAddressInformation,
    AdditionalOptionalAddressInformation,
    PlaceOfBirth,
    Nationality,
    Race,
    Religion,
    Profession,
    MaritalStatus,
    ResidentialStatus,
    Employer,
    Sex,
    Sponsor,
    BloodType,
    DocumentNumber,
    PersonalIdNumber,
    DocumentAdditionalNumber,
    DocumentOptionalAdditionalNumber,
    AdditionalPersonalIdNumber,
    IssuingAuthority,
    DocumentSubtype,
    Remarks,
    ResidencePermitType,
    ManufacturingYear,
    VehicleType,
    VehicleOwner,
    EligibilityCategory,
    SpecificDocumentValidity,
    VisaType,
    DateOfBirth,
    DateOfIssue,
    DateOfExpiry,
    CountryCode,
    CertificateNumber,
    NationalInsuranceNumber,
    Restrictions,
    Endorsements,
    VehicleClass,
    Conditions,
    LicenceType,
    ClassEffectiveDate,
    ClassExpiryDate,
}

/** How the document was recognized, one per recognition mode filter flag. */
@Serializable
enum class RecognitionMode {
    None,
    MrzId,
    MrzVisa,
    MrzPassport,
    PhotoId,
    BarcodeId,
    FullRecognition,
}

/** The side of a document; its ordinal is the index of the side's sub-result. */
enum class ScanningSide {
    First,
    Second,
}

enum class DataMatchState {
    NotPerformed,
    Failed,
    Success,
}

/** The fields compared between the document sides. */
enum class DataMatchFieldType {
    DateOfBirth,
    DateOfExpiry,
    DocumentNumber,
}

data class DataMatchFieldState(val type: DataMatchFieldType, val state: DataMatchState)

@Serializable
enum class ProcessingStatus {
    Success,
    DetectionFailed,
    ImagePreprocessingFailed,
    ScanningWrongSide,
    FieldIdentificationFailed,
    MandatoryFieldMissing,
    InvalidCharactersFound,
    ImageReturnFailed,
    BarcodeRecognitionFailed,
    UnsupportedDocument,
    AwaitingOtherSide,
}

/** The images a scan can return, one per cropped image setting. */
@Serializable
enum class ImageExtractionType {
    FullDocument,
    Face,
    Signature,
}

/** NotAvailable means there is no answer, while NotDetected is a definite negative. */
@Serializable
enum class ImageAnalysisDetectionStatus {
    NotAvailable,
    NotDetected,
    Detected,
}

@Serializable
enum class DocumentImageColorStatus {
    NotAvailable,
    BlackAndWhite,
    Color,
}

@Serializable
enum class ImageAnalysisLightingStatus {
    NotAvailable,
    TooBright,
    TooDark,
    Normal,
}

@Serializable
enum class DocumentOrientation {
    Horizontal,
    Vertical,
    NotAvailable,
}

/** Right-angle rotations from the horizontal axis. */
@Serializable
enum class DocumentRotation {
    Zero,
    Clockwise90,
    CounterClockwise90,
    UpsideDown,
}
