package app.workflow

import kotlinx.serialization.Serializable

/**
 * Wire type of a form field; String fields are refined by [LinkField].
 */
@Serializable
enum class FieldType {
    Date,
    DateTime,
    Time,
    Boolean,
    Decimal,
    Integer,
    File,
    String,
}
