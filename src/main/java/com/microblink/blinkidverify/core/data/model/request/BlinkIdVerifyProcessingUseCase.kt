/*
 * Holds four optional processing settings and copies them by hand into and out of Android parcels,
 * next to the kotlinx serialization support. writeToParcel writes each field in declaration order
 * as an int flag, 0 for null or 1 for set, followed by the enum constant's name when set.
 * Creator.createFromParcel reads the fields back in that same order, so the two methods must
 * change together. Reading uses valueOf, which throws on a name the enum does not have.
 */
package com.microblink.blinkidverify.core.data.model.request

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class BlinkIdVerifyProcessingUseCase(
    val documentVerificationPolicy: DocumentVerificationPolicy?,
    val verificationContext: VerificationContext?,
    val manualReviewStrategy: ReviewStrategy?,
    val manualReviewSensitivity: ReviewSensitivity?
) : Parcelable {
    companion object {
        /**
         * Every field is null here, so it parcels as four 0 flags and no strings.
         */
        val Empty = BlinkIdVerifyProcessingUseCase(null, null, null, null)

        /**
         * JvmField exposes CREATOR as a static field, where Android looks for it when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BlinkIdVerifyProcessingUseCase> = Creator()
    }

    class Creator : Parcelable.Creator<BlinkIdVerifyProcessingUseCase> {
        override fun createFromParcel(parcel: Parcel): BlinkIdVerifyProcessingUseCase {
            // Each readInt takes one flag, and the !! depends on writeToParcel always writing a
            // string after a flag of 1.
            return BlinkIdVerifyProcessingUseCase(
                documentVerificationPolicy = if (parcel.readInt() == 0) null else DocumentVerificationPolicy.valueOf(
                    parcel.readString()!!
                ),
                verificationContext = if (parcel.readInt() == 0) null else VerificationContext.valueOf(
                    parcel.readString()!!
                ),
                manualReviewStrategy = if (parcel.readInt() == 0) null else ReviewStrategy.valueOf(
                    parcel.readString()!!
                ),
                manualReviewSensitivity = if (parcel.readInt() == 0) null else ReviewSensitivity.valueOf(
                    parcel.readString()!!
                )
            )
        }

        override fun newArray(size: Int): Array<out BlinkIdVerifyProcessingUseCase?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // A null field writes only its 0 flag, so the reader must not read a string for it.
        if (documentVerificationPolicy == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(documentVerificationPolicy.name)
        }

        if (verificationContext == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(verificationContext.name)
        }

        if (manualReviewStrategy == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(manualReviewStrategy.name)
        }

        if (manualReviewSensitivity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(manualReviewSensitivity.name)
        }
    }
}
