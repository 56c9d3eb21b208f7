/*
 * Holds the values needed to start the SDK and lets them travel as a Parcel. writeToParcel and the
 * CREATOR companion form a pair: the writer emits fields in a fixed order and the reader rebuilds
 * the object by reading them back in that same order, so both must change together.
 */
package com.microblink.blinkid.core

import android.os.Parcel
import android.os.Parcelable
import com.microblink.core.network.RequestTimeout
import com.microblink.core.utils.defaultResourcesLocalFolder

/**
 * Settings for initialization of the BlinkID SDK.
 *
 * @param licenseKey           Mandatory license key which authorizes the use of the SDK.
 * @param licensee             Licensee of the SDK is the name or the bundle ID of the mobile
 *                             application which is authorized to use the SDK by using the license
 *                             key.
 * @param downloadResources    If SDK needs download additional resources for specific setting or
 *                             operation.
 * @param resourceDownloadUrl  The URL of the resource server from which the SDK downloads additional
 *                             resources.
 * @param resourceLocalFolder  Local folder for storing downloaded resources.
 * @param resourceRequestTimeout
 *                             Timeout to use for requesting resources from resource server.
 * @param microblinkProxyUrl   If you want to access the API through your proxy,
 *                             set this parameter to proxy URL (e.g. http://host:port).
 */
data class BlinkIdSdkSettings @JvmOverloads constructor(
    val licenseKey: String,
    val licensee: String? = null,
    val downloadResources: Boolean = true,
    val resourceDownloadUrl: String = "https://models.cdn.example/resources",
    val resourceLocalFolder: String = defaultResourcesLocalFolder,
    val resourceRequestTimeout: RequestTimeout = RequestTimeout.DEFAULT,
    val microblinkProxyUrl: String? = null,
) : Parcelable {

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes fields in constructor order; any change here must be mirrored in createFromParcel, or
     * every later value is read into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(licenseKey)
        dest.writeString(licensee)
        // True is written as 1 and false as 0; the reader treats any non-zero int as true.
        dest.writeInt(if (downloadResources) 1 else 0)
        dest.writeString(resourceDownloadUrl)
        dest.writeString(resourceLocalFolder)
        // The timeout writes its own bytes mid-stream, and RequestTimeout.CREATOR must consume
        // exactly those bytes for the final string to line up.
        resourceRequestTimeout.writeToParcel(dest, flags)
        dest.writeString(microblinkProxyUrl)
    }

    companion object CREATOR : Parcelable.Creator<BlinkIdSdkSettings> {
        override fun createFromParcel(parcel: Parcel): BlinkIdSdkSettings {
            return BlinkIdSdkSettings(
                licenseKey = parcel.readString()!!,
                licensee = parcel.readString(),
                downloadResources = parcel.readInt() != 0,
                resourceDownloadUrl = parcel.readString()!!,
                resourceLocalFolder = parcel.readString()!!,
                resourceRequestTimeout = RequestTimeout.CREATOR.createFromParcel(parcel),
                microblinkProxyUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BlinkIdSdkSettings?> {
            return arrayOfNulls(size)
        }
    }
}
