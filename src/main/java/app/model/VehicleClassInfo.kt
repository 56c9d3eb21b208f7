package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One vehicle class of a driver's licence; dates are "YYYY-MM-DD" or a shorter prefix.
 */
@Serializable
@SerialName("com.microblink.platform.service.model.interactive.VehicleClassInfo")
internal data class VehicleClassInfo(
    val vehicleClass: String? = null,
    val licenceType: String? = null,
    val effectiveDate: String? = null,
    val expiryDate: String? = null,
)
