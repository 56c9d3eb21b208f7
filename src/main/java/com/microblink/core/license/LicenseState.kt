package com.microblink.core.license

/** State of the license token; the order follows the native numbering. */
enum class LicenseState {
    Invalid,
    Valid,
    RequiresServerPermission,
}
