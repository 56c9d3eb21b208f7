/*
 * Serializable description of one step, with an id, a StepType, a name and a description, all
 * defaulting to null.
 */
package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("com.microblink.platform.service.model.DescriptiveStep")
@Serializable
public data class DescriptiveStep(
    val id: Int? = null,
    val type: StepType? = null,
    val name: String? = null,
    val description: String? = null
)
