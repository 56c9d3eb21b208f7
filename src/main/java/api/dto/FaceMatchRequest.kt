/*
 * Describes a face match interactive action that carries a single license key.
 */
package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("FaceMatch")
class FaceMatchRequest(
    @SerialName("licenseKey") val licenseKey: String
) : InteractiveAction()
