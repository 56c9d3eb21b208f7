/*
 * An InteractiveAction carrying a license key, serialized under the name "DocVer".
 */
package api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("DocVer")
@Serializable
public class DocVerRequest(
    val licenseKey: String
) : InteractiveAction()
