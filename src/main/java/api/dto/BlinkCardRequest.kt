/*
 * Interactive action serialized under the type name BlinkCard, carrying license key, card-image
 * sending flag and anonymization settings.
 */
package api.dto

import app.model.AnonymizationSettings
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("BlinkCard")
internal class BlinkCardRequest(
    val licenseKey: String,
    val sendCardImages: Boolean,
    val anonymizationSettings: AnonymizationSettings,
) : InteractiveAction()
