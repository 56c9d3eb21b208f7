package com.microblink.blinkidverify.core.capture.session

import android.util.Log

import com.microblink.blinkidverify.core.BlinkIdVerifySdk
import com.microblink.blinkidverify.core.capture.session.result.NativeResultLoader
import com.microblink.blinkidverify.core.data.model.enums.ImageQualityInterpretation
import com.microblink.blinkidverify.core.data.model.enums.MatchLevel
import com.microblink.blinkidverify.core.data.model.request.DocumentVerificationPolicy
import com.microblink.blinkidverify.core.data.model.request.ReviewSensitivity
import com.microblink.blinkidverify.core.data.model.request.ReviewStrategy
import com.microblink.blinkidverify.core.data.model.request.VerificationContext
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import com.microblink.core.InitErrorBuilder
import com.microblink.core.NativeLibraryLoader
import com.microblink.core.SdkInitializationException
import com.microblink.core.image.InputImage
import com.microblink.core.ping.PingScanType
import com.microblink.core.ping.SignedPayload

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class VerifyCaptureSession private constructor(
    private val settings: VerifyCaptureSessionSettings,
    private val processingQueue: ExecutorCoroutineDispatcher,
    resourcesPath: String
) : AutoCloseable {
    companion object {
        /**
         * Creates a new VerifyCaptureSession with the given settings.
         * @param settings Settings for the session
         */
        internal suspend fun create(
            settings: VerifyCaptureSessionSettings,
            processingQueue: ExecutorCoroutineDispatcher,
            resourcesPath: String
        ): VerifyCaptureSession {
            // The native session is created before the license check.
            val session = VerifyCaptureSession(settings, processingQueue, resourcesPath)

            try {
                BlinkIdVerifySdk.sdkInstance?.licenseManager?.onScanningStarted()
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (e: Exception) {
                Log.e("VerifyCaptureSession", "License check failed", e)
                throw e
            }
            return session
        }
    }

    /**
     * The same id goes into the signed ping payload and the loaded result, which ties the two
     * together.
     */
    private val sessionId = UUID.randomUUID()
    private var nativeContext: Long = 0

    var isCanceled = false

    /**
     * Cancel the active native processing and mark the session as canceled.
     *
     * @throws IllegalStateException if the session has already been closed.
     */
    fun cancelActiveProcess() {
        // Cancel is called directly rather than on the queue, so it can interrupt a nativeProcess
        // call that is running.
        check(nativeContext != 0L) { "Session has already been closed!" }
        nativeCancel(nativeContext)
        isCanceled = true
    }

    /**
     * Close session. If session is already closed, operation has no effect.
     * Session can not be reused after closing (e.g. to process another document).
     */
    override fun close() {
        // Cancel runs before the blocking terminate so that processing already running on the
        // queue stops instead of delaying the close.
        if (nativeContext != 0L) {
            nativeCancel(nativeContext)
            // Terminate runs on the processing queue so it never overlaps a nativeProcess call.
            // Setting the context to 0 there makes a second close do nothing.
            runBlocking(processingQueue) {
                BlinkIdVerifySdk.sdkInstance?.pingManager?.terminateSession()
                nativeSessionTerminate(nativeContext)
                nativeContext = 0L
            }
        }
    }

    /**
     * Releases the native session if the owner never called close.
     */
    fun finalize() {
        close()
    }

    /**
     * Obtain session result. Every information about target objects and processing status is available in
     * result object.
     *
     *
     * Note that result might be incomplete if it is obtained before the session is finished.
     * After {@link #process(InputImage)} method is called, depending on return value,
     * obtained result might be improved with additional data.
     * Re-calling this method may therefore return different result than before.
     */
    suspend fun getResult(): BlinkIdVerifyCaptureResult {
        check(nativeContext != 0L) { "Session has already been closed!" }
        return withContext(processingQueue) {
            val blinkIdVerifySdkInstance = BlinkIdVerifySdk.sdkInstance
            val licenseRights = blinkIdVerifySdkInstance?.licenseToken?.licenseRights
            // A ping is sent only when the license grants ping rights. Otherwise the result is
            // loaded without building a signed payload.
            val pingManager = if (blinkIdVerifySdkInstance == null || licenseRights == null
                || !licenseRights.hasPing
            ) {
                null
            } else {
                BlinkIdVerifySdk.sdkInstance?.pingManager
            }

            if (pingManager != null) {
                val userId = pingManager.getUserId()
                val signedPayloadNativePtr = nativeGetSignedPayload(nativeContext, userId)
                val signedPayload = SignedPayload.buildFromNativePtr(signedPayloadNativePtr, sessionId.toString())

                // the ping is sent in the background so that the result is not delayed
                CoroutineScope(Dispatchers.IO).launch {
                    // A null payload sends no ping. The launched scope belongs to neither the
                    // caller nor the session, so cancelling getResult does not stop the ping.
                    signedPayload?.let {
                        pingManager.sendPingIfEligible(PingScanType.VIDEO_STREAM, it)
                    }
                }
            }
            NativeResultLoader.loadBlinkIdVerifyCaptureResult(nativeContext, settings, sessionId.toString())
        }
    }
    /**
     * Process the given image on the processing queue and return the processing result
     * for the current state of the session.
     */
    suspend fun process(image: InputImage): VerifyProcessResult {
        return withContext(processingQueue) {
            check(nativeContext != 0L) { "Session has already been closed!" }
            // The license manager is told scanning started on every processed frame, not only once
            // at creation.
            BlinkIdVerifySdk.sdkInstance?.licenseManager?.onScanningStarted()

            nativeProcess(
                nativeContext,
                image.nativeInputImage
            )
            VerifyProcessResult.fromNativeSessionContext(nativeContext)
        }
    }
    /**
     * Revert state of the session into initial state.
     *
     *
     * All processing history will be lost, and current result will be reset.
     */
    suspend fun restartSession() {
        check(nativeContext != 0L) { "Session has already been closed!" }
        // Cancel happens off the queue first so that the queued restart does not wait for a frame
        // that is still processing.
        nativeCancel(nativeContext)
        withContext(processingQueue) {
            nativeSessionRestart(nativeContext)
        }
    }

    /**
     * Sets explicit value for "allowBarcodeStep" in the native session.
     * Has no effect if the session has already been closed.
     */
    suspend fun setAllowBarcodeStep(allowBarcodeStep: Boolean) {
        withContext(processingQueue) {
            // The closed check runs on the queue, so it sees any close that finished before it.
            if (nativeContext != 0L) {
                nativeSetAllowBarcodeStep(nativeContext, allowBarcodeStep)
            }
        }
    }

    private external fun nativeProcess(nativeContext: Long, nativeImageContext: Long): Long

    private external fun nativeSessionInitialize(
        results: LongArray, assetsLocation: String,
        settings: IntArray
    )

    private external fun nativeSessionRestart(nativeContext: Long)

    private external fun nativeSessionTerminate(nativeContext: Long)

    private external fun nativeCancel(nativeContext: Long)

    private external fun nativeGetSignedPayload(nativeContext: Long, userId: String): Long

    private external fun nativeSetAllowBarcodeStep(nativeContext: Long, allowBarcodeStep: Boolean)
    
    /**
     * Loads the native library first because every external call below, including the
     * initialization, needs it.
     */
    init {
            NativeLibraryLoader.ensureNativeLibraryLoaded()

        // native initialization; unset or unknown levels are passed as -1
        val results = LongArray(2)
        // The native side reads this array by position, so the entry order must stay as it is.
        // Unknown values and missing imageQualitySettings or useCase are both sent as -1: a null
        // group makes takeIf return null, so ?.ordinal falls back to -1.
        nativeSessionInitialize(
            results, resourcesPath,
            settings.let { customSettings ->
                intArrayOf(
                    customSettings.capturePolicy.ordinal,
                    customSettings.screenMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.photocopyMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.barcodeAnomalyMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.photoForgeryMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.staticSecurityFeaturesMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.dataMatchMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.imageQualitySettings?.blurMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.imageQualitySettings?.glareMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.imageQualitySettings?.lightingMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.imageQualitySettings?.sharpnessMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.imageQualitySettings?.handOcclusionMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.imageQualitySettings?.dpiMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.imageQualitySettings?.tiltMatchLevel.takeIf { it != MatchLevel.Unknown }?.ordinal ?: -1,
                    customSettings.imageQualitySettings?.imageQualityInterpretation.takeIf { it != ImageQualityInterpretation.Unknown }?.ordinal ?: -1,
                    customSettings.useCase?.documentVerificationPolicy.takeIf { it != DocumentVerificationPolicy.Unknown }?.ordinal ?: -1,
                    customSettings.useCase?.verificationContext.takeIf { it != VerificationContext.Unknown }?.ordinal ?: -1,
                    customSettings.useCase?.manualReviewStrategy.takeIf { it != ReviewStrategy.Unknown }?.ordinal ?: -1,
                    customSettings.useCase?.manualReviewSensitivity.takeIf { it != ReviewSensitivity.Unknown }?.ordinal ?: -1,
                )
            }
        )
        // results[0] is the native context and results[1] is the load error code. A context of 0
        // means initialization failed.
        val nativeContextFromInitialization = results[0]
        if (nativeContextFromInitialization == 0L) {
            throw SdkInitializationException(
                InitErrorBuilder.fromNativeLoadError(
                    results[1]
                )
            )
        }

        // A non-zero nativeContext means the session is open. The other methods check this value.
        nativeContext = nativeContextFromInitialization
    }
}
