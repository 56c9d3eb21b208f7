/*
 * Carries a driver license's restrictions, endorsements, vehicle class, conditions and per-class
 * details; every field defaults to null, so serialized input may omit any of them.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.microblink.platform.service.model.interactive.DriverLicenseDetailedInfo")
internal data class DriverLicenseDetailedInfo(
    val restrictions: String? = null,
    val endorsements: String? = null,
    val vehicleClass: String? = null,
    val conditions: String? = null,
    val vehicleClassesInfo: List<VehicleClassInfo>? = null
)
