package com.microblink.core.license

/**
 * The license as the native engine unlocked it from the key and the server permission. All of
 * its values are read from the native token once, when it is built.
 */
class LicenseToken private constructor(
    val status: Status,
    val product: Product,
    val buildVersion: String,
    val licenseId: String,
    val licensee: String,
    val applicationIds: List<String>,
    val isOnline: Boolean,
    val licenseRights: LicenseRights,
    val permissionInfo: PermissionInfo,
) {
    class Status(val licenseState: LicenseState, val error: String?)

    class Product(val name: String)

    class LicenseRights(val allowBaltazarProxy: Boolean, val allowPingProxy: Boolean, val hasPing: Boolean)

    /** [leaseTimeLeft] is the lease end in epoch seconds. */
    class PermissionInfo(val issue: Issue?, val leaseTimeLeft: Long)

    /** Problems of a server permission; the order follows the native status numbering. */
    enum class Issue(val recoverable: Boolean) {
        PermissionExpired(true),
        ServerUnavailable(true),
        PermissionInvalid(false),
        LicenseRevoked(false);

        companion object {
            fun fromStatus(status: Int): Issue = entries[status]
        }
    }

    fun hasRecoverableIssue(): Boolean = permissionInfo.issue?.recoverable == true

    companion object {
        private const val STATE = 0
        private const val ONLINE = 1
        private const val BALTAZAR_PROXY = 2
        private const val PING_PROXY = 3
        private const val PING = 4
        private const val LEASE = 5

        fun fromNativeLicenseTokenPointer(ptr: Long, issue: Issue? = null): LicenseToken {
            // strings: error, product, build version, license id, licensee
            val strings = nativeGetStrings(ptr)
            val values = nativeGetValues(ptr)
            return LicenseToken(
                Status(LicenseState.entries[values[STATE].toInt()], strings[0]),
                Product(strings[1].orEmpty()),
                strings[2].orEmpty(),
                strings[3].orEmpty(),
                strings[4].orEmpty(),
                nativeGetApplicationIds(ptr).toList(),
                values[ONLINE] != 0L,
                LicenseRights(values[BALTAZAR_PROXY] != 0L, values[PING_PROXY] != 0L, values[PING] != 0L),
                PermissionInfo(issue, values[LEASE]),
            )
        }

        private external fun nativeGetStrings(ptr: Long): Array<String?>
        private external fun nativeGetValues(ptr: Long): LongArray
        private external fun nativeGetApplicationIds(ptr: Long): Array<String>
    }
}
