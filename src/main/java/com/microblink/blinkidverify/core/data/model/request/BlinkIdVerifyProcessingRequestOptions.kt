/*
 * Holds the optional verification options of a processing request as a serializable value and
 * turns them into capture session settings. Every field defaults to null, so a request names only
 * the options it sets. toCaptureSessionSettings copies the expiration flag and the document-check
 * match levels across as they are. It groups the seven image-quality match levels with their
 * interpretation into one ImageQualitySettings, while the capture policy and use case come from
 * the caller rather than from the request.
 */
package com.microblink.blinkidverify.core.data.model.request

import com.microblink.blinkid.core.settings.AnonymizationMode
import com.microblink.blinkidverify.core.capture.session.CapturePolicy
import com.microblink.blinkidverify.core.capture.session.ImageQualitySettings
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.data.model.enums.ImageFormat
import com.microblink.blinkidverify.core.data.model.enums.ImageQualityInterpretation
import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.enums.VerificationSideMode
import kotlinx.serialization.Serializable
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Each field is nullable with a null default, so kotlinx.serialization can decode a request that
 * leaves out any option; a null is passed on unchanged rather than replaced with a value here.
 */
@Serializable
data class BlinkIdVerifyProcessingRequestOptions(
    val returnFullDocumentImage: Boolean? = null,
    val returnFaceImage: Boolean? = null,
    val returnSignatureImage: Boolean? = null,
    val treatExpirationAsFraud: Boolean? = null,
    val screenMatchLevel: MatchLevel? = null,
    val photocopyMatchLevel: MatchLevel? = null,
    val barcodeAnomalyMatchLevel: MatchLevel? = null,
    val photoForgeryMatchLevel: MatchLevel? = null,
    val staticSecurityFeaturesMatchLevel: MatchLevel? = null,
    val dataMatchMatchLevel: MatchLevel? = null,
    val blurMatchLevel: MatchLevel? = null,
    val glareMatchLevel: MatchLevel? = null,
    val lightingMatchLevel: MatchLevel? = null,
    val sharpnessMatchLevel: MatchLevel? = null,
    val handOcclusionMatchLevel: MatchLevel? = null,
    val dpiMatchLevel: MatchLevel? = null,
    val tiltMatchLevel: MatchLevel? = null,
    val imageQualityInterpretation: ImageQualityInterpretation? = null,
    val returnImageFormat: ImageFormat? = null,
    val anonymizationMode: AnonymizationMode? = null,
    private val sideMode: VerificationSideMode? = null,
) {
    /**
     * Builds a new VerifyCaptureSessionSettings on each call without changing this object. With no
     * arguments the policy is CapturePolicy.Video and useCase is null. For example, blurMatchLevel
     * set with glareMatchLevel null gives an ImageQualitySettings with blur set and glare null.
     */
    fun toCaptureSessionSettings(
        capturePolicy: CapturePolicy = CapturePolicy.Video,
        useCase: BlinkIdVerifyProcessingUseCase? = null,
        stepTimeoutDuration: Duration = 15000.milliseconds,
    ): VerifyCaptureSessionSettings {
        // Named arguments tie each MatchLevel to its own settings field, so a change in parameter
        // order in either type cannot silently swap two levels.
        return VerifyCaptureSessionSettings(
            capturePolicy = capturePolicy,
            treatExpirationAsFraud = treatExpirationAsFraud,
            screenMatchLevel = screenMatchLevel,
            photocopyMatchLevel = photocopyMatchLevel,
            barcodeAnomalyMatchLevel = barcodeAnomalyMatchLevel,
            photoForgeryMatchLevel = photoForgeryMatchLevel,
            staticSecurityFeaturesMatchLevel = staticSecurityFeaturesMatchLevel,
            dataMatchMatchLevel = dataMatchMatchLevel,
            imageQualitySettings = ImageQualitySettings(
                blurMatchLevel = blurMatchLevel,
                glareMatchLevel = glareMatchLevel,
                lightingMatchLevel = lightingMatchLevel,
                sharpnessMatchLevel = sharpnessMatchLevel,
                handOcclusionMatchLevel = handOcclusionMatchLevel,
                dpiMatchLevel = dpiMatchLevel,
                tiltMatchLevel = tiltMatchLevel,
                imageQualityInterpretation = imageQualityInterpretation,
            ),
            useCase = useCase,
        )
    }
}
