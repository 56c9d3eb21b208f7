package com.microblink.ux.utils

import android.os.Parcelable
import androidx.annotation.FontRes
import kotlinx.parcelize.Parcelize

/** The scanning UI's typography in a form an activity's settings can carry. */
sealed interface ParcelableUiTypography : Parcelable {
    /** The SDK's typography, in the font [fontResId] when one is given. */
    @Parcelize
    data class Default(@FontRes val fontResId: Int?) : ParcelableUiTypography
}
