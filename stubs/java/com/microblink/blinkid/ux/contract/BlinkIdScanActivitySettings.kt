// Stand-in for the maker's document-scan UI package (the settings its scan activity is started
// with); called members only.
package com.microblink.blinkid.ux.contract

import android.os.Parcelable
import com.microblink.blinkid.core.BlinkIdSdkSettings
import com.microblink.blinkid.core.session.BlinkIdSessionSettings
import com.microblink.ux.camera.CameraSettings
import com.microblink.ux.utils.ParcelableUiTypography
import kotlinx.parcelize.Parcelize

@Parcelize
data class BlinkIdScanActivitySettings(
    val sdkSettings: BlinkIdSdkSettings,
    val sessionSettings: BlinkIdSessionSettings,
    val typographySettings: ParcelableUiTypography,
    val colorSettings: BlinkIdScanActivityColors,
    val showOnboardingDialog: Boolean,
    val cameraSettings: CameraSettings,
) : Parcelable

@Parcelize
data class BlinkIdScanActivityColors(
    val primaryColor: Int,
    val backgroundColor: Int,
    val onBackgroundColor: Int,
    val scanningLineColor: Int,
    val scanningOverlayColor: Int,
    val successFrameColor: Int,
    val correctSplashColor: Int,
) : Parcelable
