// Stand-in for the maker's document-capture UI package (the settings its capture activity is
// started with); called members only.
package com.microblink.blinkidverify.ux.result.contract

import android.os.Parcelable
import com.microblink.blinkidverify.core.BlinkIdVerifySdkSettings
import com.microblink.ux.camera.CameraSettings
import com.microblink.ux.utils.ParcelableUiTypography
import kotlinx.parcelize.Parcelize

@Parcelize
data class BlinkIdVerifyActivitySettings(
    val sdkSettings: BlinkIdVerifySdkSettings,
    val cameraSettings: CameraSettings,
    val colorSettings: BlinkIdVerifyActivityColors,
    val showOnboardingDialog: Boolean,
    val typographySettings: ParcelableUiTypography,
) : Parcelable

@Parcelize
data class BlinkIdVerifyActivityColors(
    val primaryColor: Int,
    val backgroundColor: Int,
    val onBackgroundColor: Int,
    val scanningLineColor: Int,
    val scanningOverlayColor: Int,
    val successFrameColor: Int,
    val correctSplashColor: Int,
) : Parcelable
