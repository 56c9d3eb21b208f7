/*
 * Describes one form field as serializable data, with its name, requirement flag, field type and
 * optional display, link and default values.
 */
package app.workflow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the fixed serial name given here rather than its Kotlin package and class name.
 */
@Serializable
@SerialName("com.microblink.platform.manager.FormField")
data class FormField(
  val name: String,
  val displayName: String? = null,
  val isRequired: Boolean,
  val type: FieldType,
  val typeMetadata: String? = null,
  val description: String? = null,
  val linkField: LinkField? = null,
  val defaultValue: String? = null,
)
