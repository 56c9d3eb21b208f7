/*
 * Holds the settings for a verify capture session and lets them cross Android process or component
 * boundaries through a hand-written Parcelable, besides kotlinx serialization. writeToParcel and
 * the CREATOR must stay in step: both walk the fields in constructor order. Each nullable field is
 * preceded by an int flag, 0 for null and 1 for present, so adding, removing or reordering a field
 * means changing both sides identically.
 */
package com.microblink.blinkidverify.core.capture.session

import android.os.Parcel
import android.os.Parcelable

import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingUseCase

import kotlinx.serialization.Serializable

@Serializable
data class VerifyCaptureSessionSettings(
    val capturePolicy: CapturePolicy = CapturePolicy.Video,
    val treatExpirationAsFraud: Boolean? = true,
    val screenMatchLevel: MatchLevel? = null,
    val photocopyMatchLevel: MatchLevel? = null,
    val barcodeAnomalyMatchLevel: MatchLevel? = null,
    val photoForgeryMatchLevel: MatchLevel? = null,
    val staticSecurityFeaturesMatchLevel: MatchLevel? = null,
    val dataMatchMatchLevel: MatchLevel? = null,
    val imageQualitySettings: ImageQualitySettings? = null,
    val useCase: BlinkIdVerifyProcessingUseCase? = null
) : Parcelable {

    companion object {
        /**
         * Android looks up a static field named CREATOR when unparcelling, and JvmField exposes
         * this property as that static field rather than behind a getter.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<VerifyCaptureSessionSettings> {
            // Kotlin evaluates constructor arguments left to right, so the reads consume the
            // parcel in the same order writeToParcel wrote it. Enum names go through valueOf,
            // which throws if the name is not a constant of that enum, and readString()!! throws
            // on a null string.
            override fun createFromParcel(parcel: Parcel) = VerifyCaptureSessionSettings(
                CapturePolicy.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else MatchLevel.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else MatchLevel.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else MatchLevel.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else MatchLevel.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else MatchLevel.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else MatchLevel.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else ImageQualitySettings.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else BlinkIdVerifyProcessingUseCase.CREATOR.createFromParcel(
                    parcel
                )
            )

            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            override fun newArray(size: Int) = arrayOfNulls<VerifyCaptureSessionSettings>(size)
        }
    }

    /**
     * The capture policy is written unconditionally as its enum name because it is non-null. Every
     * other field uses a presence flag first.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(capturePolicy.name)
        val fraudResponseNullable = treatExpirationAsFraud
        if (fraudResponseNullable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A Boolean takes two ints, so false writes 1 then 0 and null writes only 0. The
            // reader checks the first int and reads the second only when it is non-zero.
            parcel.writeInt(if (fraudResponseNullable) 1 else 0)
        }
        val screenLevelNullable = screenMatchLevel
        if (screenLevelNullable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(screenLevelNullable.name)
        }
        val photocopyLevelNullable = photocopyMatchLevel
        if (photocopyLevelNullable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(photocopyLevelNullable.name)
        }
        val barcodeAnomalyLevelNullable = barcodeAnomalyMatchLevel
        if (barcodeAnomalyLevelNullable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(barcodeAnomalyLevelNullable.name)
        }
        val photoForgeryLevelNullable = photoForgeryMatchLevel
        if (photoForgeryLevelNullable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(photoForgeryLevelNullable.name)
        }
        val staticSecurityLevelNullable = staticSecurityFeaturesMatchLevel
        if (staticSecurityLevelNullable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(staticSecurityLevelNullable.name)
        }
        val dataMatchLevelNullable = dataMatchMatchLevel
        if (dataMatchLevelNullable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(dataMatchLevelNullable.name)
        }
        val imageQualityNullable = imageQualitySettings
        if (imageQualityNullable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested settings write their own fields inline after the flag, so their CREATOR
            // must read back exactly what they write, or every later field shifts.
            imageQualityNullable.writeToParcel(parcel, flags)
        }
        val useCaseNullable = useCase
        if (useCaseNullable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            useCaseNullable.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0
}
