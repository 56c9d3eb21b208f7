// Stand-in for the license server client: the real server cannot be had, so every check is
// refused with an unsuccessful response. No key, setting or proxy makes it grant a permission.
package com.microblink.core.license.baltazar

class BaltazarService {
    companion object {
        private var proxyUrl: String? = null

        class BaltazarRequest(
            val productName: String,
            val buildVersion: String,
            val licenseId: String,
            val licensee: String,
            val applicationIds: List<String>,
            val packageName: String,
        )

        class BaltazarResponse(val isSuccess: Boolean, val jsonString: String?)

        fun setBaltazarProxyUrl(url: String) {
            proxyUrl = url
        }

        fun baltazarCheckStatus(request: BaltazarRequest): BaltazarResponse =
            BaltazarResponse(isSuccess = false, jsonString = null)
    }
}
