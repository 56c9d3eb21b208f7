/*
 * Groups five drawable resource IDs into one value, each defaulting to a bundled R.drawable
 * resource.
 */
package com.microblink.platform

import androidx.annotation.DrawableRes

/**
 * The internal constructor lets only this module create instances, so outside code gets the
 * defaults through other settings.
 */
data class MicroblinkPlatformImages internal constructor(
    @param:DrawableRes val home: Int = R.drawable.mbp_home,
    @param:DrawableRes val verificationSuccess: Int = R.drawable.mbp_verification_success,
    @param:DrawableRes val verificationFail: Int = R.drawable.mbp_verification_fail,
    @param:DrawableRes val verificationReview: Int = R.drawable.mbp_verification_review,
    @param:DrawableRes val cameraPermission: Int = R.drawable.mbp_camera_permission_denied,
)
