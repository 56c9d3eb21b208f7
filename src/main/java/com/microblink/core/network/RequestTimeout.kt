/*
 * Connection, read and write timeouts, passed between components in a Parcel.
 */
package com.microblink.core.network

import android.os.Parcel
import android.os.Parcelable

/** Timeouts of an HTTP request, in milliseconds. */
data class RequestTimeout(
    val connectionTimeoutMillis: Long,
    val readTimeoutMillis: Long,
    val writeTimeoutMillis: Long,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The longs are written in the same order that createFromParcel reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(connectionTimeoutMillis)
        dest.writeLong(readTimeoutMillis)
        dest.writeLong(writeTimeoutMillis)
    }

    companion object {
        @JvmField
        val DEFAULT = RequestTimeout(10_000L, 30_000L, 30_000L)

        /**
         * Android finds a Parcelable's creator through this static CREATOR field.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<RequestTimeout> {
            override fun createFromParcel(parcel: Parcel) =
                RequestTimeout(parcel.readLong(), parcel.readLong(), parcel.readLong())

            override fun newArray(size: Int): Array<RequestTimeout?> = arrayOfNulls(size)
        }
    }
}
