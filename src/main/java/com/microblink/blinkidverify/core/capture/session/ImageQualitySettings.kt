/*
 * Holds optional image quality match levels for seven checks plus an overall interpretation, and
 * carries them across Android parcels as well as kotlinx serialization. writeToParcel stores the
 * eight fields in declaration order, each as a presence flag and then the enum name. The nested
 * Creator reads them back in that same order, and CREATOR exposes it to Android, so both sides
 * must change together.
 */
package com.microblink.blinkidverify.core.capture.session

import android.os.Parcel
import android.os.Parcelable
import com.microblink.blinkidverify.core.data.model.enums.ImageQualityInterpretation
import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import kotlinx.serialization.Serializable

/**
 * Every parameter defaults to null, so JvmOverloads gives Java callers constructors that take a
 * leading subset of the fields, leaving the rest null.
 */
@Serializable
data class ImageQualitySettings @JvmOverloads constructor(
    val blurMatchLevel: MatchLevel? = null,
    val glareMatchLevel: MatchLevel? = null,
    val lightingMatchLevel: MatchLevel? = null,
    val sharpnessMatchLevel: MatchLevel? = null,
    val handOcclusionMatchLevel: MatchLevel? = null,
    val dpiMatchLevel: MatchLevel? = null,
    val tiltMatchLevel: MatchLevel? = null,
    val imageQualityInterpretation: ImageQualityInterpretation? = null
) : Parcelable {

    /**
     * Each field is written as int 0 when null, or int 1 and then its enum constant name; for
     * example, with only glareMatchLevel set, the parcel holds 0, then 1 and the name, then six
     * more 0s.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (blurMatchLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The name is stored rather than the ordinal, so reordering constants is harmless, but
            // renaming one makes valueOf throw IllegalArgumentException when reading older
            // parcels.
            dest.writeString(blurMatchLevel.name)
        }
        if (glareMatchLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(glareMatchLevel.name)
        }
        if (lightingMatchLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(lightingMatchLevel.name)
        }
        if (sharpnessMatchLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(sharpnessMatchLevel.name)
        }
        if (handOcclusionMatchLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(handOcclusionMatchLevel.name)
        }
        if (dpiMatchLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(dpiMatchLevel.name)
        }
        if (tiltMatchLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(tiltMatchLevel.name)
        }
        if (imageQualityInterpretation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(imageQualityInterpretation.name)
        }
    }

    /**
     * Returns 0 because only ints and strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads must follow writeToParcel's order exactly, since a parcel has no field names, and any
     * shift misreads every later field.
     */
    class Creator : Parcelable.Creator<ImageQualitySettings> {
        // Each field is a presence flag followed by the enum name when present
        override fun createFromParcel(parcel: Parcel): ImageQualitySettings = ImageQualitySettings(
            blurMatchLevel = parcel.readInt().let { if (it == 0) null else MatchLevel.valueOf(parcel.readString()!!) },
            glareMatchLevel = parcel.readInt().let { if (it == 0) null else MatchLevel.valueOf(parcel.readString()!!) },
            lightingMatchLevel = parcel.readInt().let { if (it == 0) null else MatchLevel.valueOf(parcel.readString()!!) },
            sharpnessMatchLevel = parcel.readInt().let { if (it == 0) null else MatchLevel.valueOf(parcel.readString()!!) },
            handOcclusionMatchLevel = parcel.readInt().let { if (it == 0) null else MatchLevel.valueOf(parcel.readString()!!) },
            dpiMatchLevel = parcel.readInt().let { if (it == 0) null else MatchLevel.valueOf(parcel.readString()!!) },
            tiltMatchLevel = parcel.readInt().let { if (it == 0) null else MatchLevel.valueOf(parcel.readString()!!) },
            imageQualityInterpretation = parcel.readInt()
                .let { if (it == 0) null else ImageQualityInterpretation.valueOf(parcel.readString()!!) }
        )

        /**
         * Fills the array with nulls, which Android populates when it unparcels arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<ImageQualitySettings?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, which Android looks up by that name when it
         * recreates the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ImageQualitySettings> = Creator()
    }
}
