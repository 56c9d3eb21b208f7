/*
 * Selects the camera lens the scanning UI opens, which is the back lens by default.
 */
package com.microblink.ux.camera

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

enum class CameraLensFacing {
    LensFacingFront,
    LensFacingBack,
}

/** Which camera the scanning UI opens. */
@Parcelize
data class CameraSettings(val lensFacing: CameraLensFacing = CameraLensFacing.LensFacingBack) : Parcelable
