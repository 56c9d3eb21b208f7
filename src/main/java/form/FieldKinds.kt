package form

/**
 * Input kind of a text field: picks the keyboard, the validation rule and the support text.
 */
enum class StringFieldType {
    Email,
    PhoneNumber,
    SSN,
    Decimal,
    Integer,
    Any,
}

/**
 * Which picker a date field opens.
 */
enum class DateTimeType {
    Date,
    Time,
    DateTime,
}

/**
 * Kind of a file field: picks the picker, the upload MIME type and the file name.
 */
enum class AttachmentKind {
    Image,
    Pdf,
}
