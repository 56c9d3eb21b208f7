/*
 * Carries the SDK setup values as one immutable object; only the license key has no default.
 */
package com.microblink.blinkidverify.core

import android.os.Parcelable
import com.microblink.core.network.RequestTimeout
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, and JvmOverloads gives Java callers overloads that
 * leave off trailing arguments, which then take their defaults.
 */
@Parcelize
data class BlinkIdVerifySdkSettings @JvmOverloads constructor(
    val licenseKey: String,
    val licensee: String? = null,
    val downloadResources: Boolean = true,
    val resourceDownloadUrl: String = "https://models.cdn.vendor.example/resources",
    val resourceLocalFolder: String = "sdk/idverify",
    val resourceRequestTimeout: RequestTimeout = RequestTimeout.DEFAULT,
    val microblinkProxyUrl: String? = null
): Parcelable
