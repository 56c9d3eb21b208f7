/*
 * Interactive action, serialized as BlinkId, carrying only a license key.
 */
package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("BlinkId")
internal class BlinkIdRequest(
    val licenseKey: String,
) : InteractiveAction()
