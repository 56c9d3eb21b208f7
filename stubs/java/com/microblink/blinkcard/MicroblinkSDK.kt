// Stand-in for the maker's card-scanning package (licence entry point); called members only.
// No licence server or recognition engine is here, so the licence check refuses every key.
package com.microblink.blinkcard

import android.content.Context

object MicroblinkSDK {
    private var licenseKey: String? = null
    private var licensee: String? = null

    fun setLicenseKey(licenseKey: String, licensee: String, context: Context) {
        this.licenseKey = licenseKey
        this.licensee = licensee
    }

    /** Run by the scan activity before it scans: throws, as no key is accepted here. */
    internal fun verifyLicense() {
        checkNotNull(licenseKey) { "No licence key set." }
        throw IllegalStateException("Licence key refused for licensee $licensee.")
    }
}
