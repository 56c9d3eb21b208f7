package com.microblink.blinkid.core.session

import android.util.Log
import com.microblink.blinkid.core.BlinkIdSdk
import com.microblink.blinkid.core.result.FieldType
import com.microblink.blinkid.core.settings.DetailedFieldType
import com.microblink.blinkid.core.settings.DocumentFilter
import com.microblink.blinkid.core.settings.DocumentNumberAnonymizationSettings
import com.microblink.blinkid.core.settings.ScanningSettings
import com.microblink.core.InitErrorBuilder
import com.microblink.core.NativeLibraryLoader
import com.microblink.core.SdkInitializationException
import com.microblink.core.image.InputImage
import com.microblink.core.ping.PingScanType
import com.microblink.core.ping.SignedPayload
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * Internal implementation of the scanning session to be used by the ScanningApi.
 */
class BlinkIdScanningSession private constructor(
    private val sessionSettings: BlinkIdSessionSettings,
    private val processingQueue: ExecutorCoroutineDispatcher,
    resourcesPath: String
) : AutoCloseable {

    companion object {

        /**
         * Creates a BlinkID scanning session
         *
         * @param sessionSettings - BlinkID scanning session settings
         * @param processingQueue - coroutine context that will be used when processing input images
         * and retrieving the scanning result
         * @param resourcesPath - path to the resources used by the native session
         */
        internal suspend fun create(
            sessionSettings: BlinkIdSessionSettings,
            processingQueue: ExecutorCoroutineDispatcher,
            resourcesPath: String
        ): BlinkIdScanningSession {
            // The constructor does the full native setup. The license check follows, and any
            // failure is logged and rethrown to the caller.
            val sess = BlinkIdScanningSession(sessionSettings, processingQueue, resourcesPath)
            try {
                BlinkIdSdk.sdkInstance?.licenseManager?.onScanningStarted()
            } catch (e: CancellationException) {
                // Propagate CancellationException to properly support structured concurrency.
                throw e
            } catch (e: Exception) {
                Log.e("ScanningSession", "License check failed", e)
                throw e
            }
            return sess
        }

        /**
         * A missing enum value is encoded as -1. Ordinals start at 0, so -1 never matches a real
         * constant. For example, a null country gives -1 and the first declared constant gives 0.
         */
        private fun <T : Enum<T>> encodeEnum(nullableEnum: T?) = nullableEnum?.ordinal ?: -1
    }

    private val sessionId: UUID = UUID.randomUUID()

    // This will be initialized in the init block
    private var nativeContext: Long = 0

    var isCanceled = false

    init {
        // Load library here
        NativeLibraryLoader.ensureNativeLibraryLoaded()

        // A value of 0 means native creation failed. Later on, the same value marks a closed
        // session.
        nativeContext = nativeSessionCreate()
        if (nativeContext == 0L) {
            throw IllegalStateException("Failed to create native session")
        }

        // All settings are pushed before nativeSessionInitialize, which runs last. A non-zero
        // return from it is an error code that becomes SdkInitializationException.
        nativeSetResourcesPath(nativeContext, resourcesPath)

        // Our enum settings are encoded in a following int array. First entry is input image source,
        // and second is scanning mode.
        val enumSettings = intArrayOf(sessionSettings.inputImageSource.ordinal,
            sessionSettings.scanningMode.ordinal)
        nativeSetSessionSettingsEnums(nativeContext, enumSettings)

        setScanningSettings(sessionSettings.scanningSettings)

        val result = nativeSessionInitialize(nativeContext)
        if (result != 0L) {
            throw SdkInitializationException(InitErrorBuilder.fromNativeLoadError(result))
        }
    }

    /**
     * Ensures that session was not closed
     */
    private fun ensureSessionOpen() {
        if (nativeContext == 0L) {
            throw IllegalStateException("Session has already been closed!")
        }
    }

    /**
     * Sets scanning settings onto this native session
     *
     * @param scanningSettings - scanning settings to be set
     */
    private fun setScanningSettings(scanningSettings: ScanningSettings) {
        // for enums this is a pretty ugly way to transfer settings data to the native side but the only one that benefits us (at least for now)
        val scanningSettingsEnums = intArrayOf(
            scanningSettings.blurDetectionLevel.ordinal, scanningSettings.glareDetectionLevel.ordinal,
            scanningSettings.tiltDetectionLevel.ordinal,
            sessionSettings.scanningSettings.anonymizationMode.ordinal
        )
        // The order is blur, glare, tilt, then anonymization mode. Positions carry the meaning, as
        // with the other arrays.
        nativeSetScanningSettingsEnums(nativeContext, scanningSettingsEnums)

        // for booleans this is a pretty ugly way to transfer settings data to the native side but the only one that benefits us (at least for now)
        val scanningSettingsBooleans = booleanArrayOf(
            scanningSettings.skipImagesWithBlur,
            scanningSettings.skipImagesWithGlare,
            scanningSettings.skipImagesWithInadequateLightingConditions,
            scanningSettings.skipImagesOccludedByHand,
            scanningSettings.combineResultsFromMultipleInputImages,
            scanningSettings.enableBarcodeScanOnly,
            scanningSettings.returnInputImages,
            scanningSettings.scanCroppedDocumentImage,
            scanningSettings.enableCharacterValidation,
            scanningSettings.scanUnsupportedBack,
            scanningSettings.allowUncertainFrontSideScan,
            scanningSettings.scanPassportDataPageOnly,
        )
        // The position of each flag fixes its meaning. Inserting or reordering an entry shifts
        // every flag after it.
        nativeSetScanningSettingsBooleans(nativeContext, scanningSettingsBooleans)

        nativeSetInputImageMargin(nativeContext, scanningSettings.inputImageMargin)

        // maxAllowedMismatchesPerField is passed as an Int.
        nativeSetMaxAllowedMismatchesPerField(nativeContext, scanningSettings.maxAllowedMismatchesPerField)

        // for recognition modes this is a pretty ugly way to transfer settings data to the native
        // side but the only one that benefits us (at least for now)
        val recognitionModeSettings = booleanArrayOf(
            scanningSettings.recognitionModeFilter.enableMrzId,
            scanningSettings.recognitionModeFilter.enableMrzVisa,
            scanningSettings.recognitionModeFilter.enableMrzPassport,
            scanningSettings.recognitionModeFilter.enablePhotoId,
            scanningSettings.recognitionModeFilter.enableBarcodeId,
            scanningSettings.recognitionModeFilter.enableFullDocumentRecognition
        )
        // The order is MRZ ID, MRZ visa, MRZ passport, photo ID, barcode ID, then full document
        // recognition.
        nativeSetScanningSettingsRecognitionModes(nativeContext, recognitionModeSettings)

        // for cropped image settings this is a pretty ugly way to transfer settings data to the native
        // side but the only one that benefits us (at least for now)
        val croppedImageSettingsArray = booleanArrayOf(
            scanningSettings.croppedImageSettings.returnDocumentImage,
            scanningSettings.croppedImageSettings.returnFaceImage,
            scanningSettings.croppedImageSettings.returnSignatureImage,
        )
        // The order is document, face, then signature image.
        nativeSetCroppedImageSettingsBooleans(nativeContext, croppedImageSettingsArray)
        // dotsPerInch is passed as an Int.
        nativeSetCroppedImageSettingsDotsPerInch(
            nativeContext,
            scanningSettings.croppedImageSettings.dotsPerInch
        )
        nativeSetCroppedImageSettingsExtensionFactor(
            nativeContext,
            scanningSettings.croppedImageSettings.extensionFactor,
        )

        // for custom document rules this is a pretty ugly was to transfer custom rules data to the native
        // side but the only one that benefits us (at least for now)
        scanningSettings.customDocumentRules.forEach { rule ->
            val encodedDocumentFilter = toEncodedDocumentFilter(rule.documentFilter)
            // Each field becomes a pair of fieldType and alphabetType ordinals. Two fields with
            // ordinals (3,1) and (7,0) give [3,1,7,0]. An empty list gives an empty array.
            val encodedFields = toEncodedFields(rule.fields)
            // Each rule is added in its own native call, and an empty rule list adds none.
            nativeAddDocumentRule(nativeContext, encodedDocumentFilter, encodedFields)
        }
        // for custom document anonymization settings this is a pretty ugly was to transfer settings
        // to the native side but the only one that benefits us (at least for now)
        scanningSettings.customDocumentAnonymizationSettings.forEach { rule ->
            val encodedDocumentFilter = toEncodedDocumentFilter(rule.documentFilter)
            // Anonymization fields carry one ordinal each, with no alphabet entry.
            val encodedFields = toEncodedAnonymizationFields(rule.fields)
            val encodedDocumentNumberAnonymizationSettings =
                toEncodedDocumentNumberAnonymizationSettings(rule.documentNumberAnonymizationSettings)
            nativeAddDocumentAnonymizationSetting(
                nativeContext,
                encodedDocumentFilter,
                encodedFields,
                encodedDocumentNumberAnonymizationSettings
            )
        }
    }

    /**
     * Encodes the provided field types into an array of integers understandable by the native session
     */
    private fun toEncodedAnonymizationFields(fields: List<FieldType>): IntArray =
        fields.map { it.ordinal }.toIntArray()

    /**
     * Encodes the provided document filter into an array of integers understandable by the native session
     */
    private fun toEncodedDocumentFilter(documentFilter: DocumentFilter): IntArray =
        intArrayOf(
            encodeEnum(documentFilter.country),
            encodeEnum(documentFilter.region),
            encodeEnum(documentFilter.type),
        )

    /**
     * Encodes the provided document number anonymization settings into an array of short integers
     * understandable by the native session.
     *
     * If the provided values are null, both digit count params will be set to -1.
     */
    private fun toEncodedDocumentNumberAnonymizationSettings(
        settings: DocumentNumberAnonymizationSettings?
    ): ShortArray {
        // Two null-free values give [prefix, suffix], so 4 and 2 give [4,2]. toShort keeps only
        // the low 16 bits, so larger values wrap.
        return if (settings != null) {
            shortArrayOf(
                settings.prefixDigitsVisible.toShort(),
                settings.suffixDigitsVisible.toShort()
            )
        } else {
            // -1 in both slots stands for "no document number settings".
            shortArrayOf(-1, -1)
        }
    }

    /**
     * Encodes the provided fields into an array of integers understandable by the native session
     */
    private fun toEncodedFields(fields: List<DetailedFieldType>): IntArray =
        fields.flatMap { listOf(it.fieldType.ordinal, it.alphabetType.ordinal) }.toIntArray()

    /**
     * Cancels ongoing scanning in this session.
     */
    fun cancelActiveProcess() {
        // This throws when the session is already closed.
        ensureSessionOpen()
        nativeCancel(nativeContext)
        // isCanceled is set only here. close cancels natively but leaves this flag unchanged.
        isCanceled = true
    }

    /**
     * Closes scanning session. After this call, session cannot be used any more.
     */
    override fun close() {
        // This guard makes repeated close calls, including the one from finalize, return without
        // touching native state.
        if (nativeContext != 0L) {
            // The cancel runs first and outside the queue, so a process call already running on
            // the queue can end before the terminate block below gets its turn.
            nativeCancel(nativeContext)

            // Try to terminate with sdk if ping session exists
            // This must go through the processing queue alongside processing
            runBlocking(processingQueue) {
                BlinkIdSdk.sdkInstance?.pingManager?.terminateSession()
                nativeSessionTerminate(nativeContext)
                // Zero marks the session as closed. ensureSessionOpen throws on it,
                // setAllowBarcodeStep skips on it, and a second close does nothing.
                nativeContext = 0L
            }
        }
    }

    /**
     * Finalize is overriden to explicitly close scanning session. This is done in case user forgot
     * to call close on session.
     */
    fun finalize() {
        // This does nothing when the session was already closed, since close checks nativeContext
        // first.
        close()
    }

    /**
     * After you scanned images, you can obtain scanning session result by calling this method.
     * Multiple results can be obtained by calling this method multiple times, but they might be
     * missing some results calculated later.
     *
     * @return obtained scanning session result
     */
    suspend fun getResult(): BlinkIdScanningResult {
        // This check runs before switching to the queue, unlike in process, where it runs on the
        // queue.
        ensureSessionOpen()
        return withContext(processingQueue) {

            // Try to send ping with sdk if ping session exists
            val hasPing = BlinkIdSdk.sdkInstance?.licenseToken?.licenseRights?.hasPing
            // The ping step runs only when the license rights include ping and a ping manager
            // exists.
            if (hasPing == true) {
                val pingManager = BlinkIdSdk.sdkInstance?.pingManager
                if (pingManager != null) {
                    val userId = pingManager.getUserId()
                    val nativePayload = nativeGetSignedPayload(nativeContext, userId)
                    // sessionId is fixed for the lifetime of this object, so every payload from
                    // one session carries the same id.
                    val payload = SignedPayload.buildFromNativePtr(nativePayload, sessionId.toString())
                    // withContext suspends until this block returns, so the result below is
                    // fetched only afterwards.
                    withContext(Dispatchers.IO) {
                        // Send ping asynchronously
                        payload?.let {
                            pingManager.sendPingIfEligible(PingScanType.VIDEO_STREAM, it)
                        }
                    }
                }
            }

            // The result is read on the queue, after the ping step.
            val scanningResultPointer = nativeGetResult(nativeContext)
            // Wrap the result and return it
            BlinkIdScanningResult.fromScanningResultPointer(scanningResultPointer)
        }
    }

    /**
     * Processes provided image, returning ProcessResult pointer, which contains underlying
     * processing status and pointer to native ProcessResult.
     *
     * @param image Image to be processed
     *
     * @return [Result] with [BlinkIdProcessResult] if processing was successful, or with error if
     * processing failed (e.g. because user already obtained scanning session result).
     */
    suspend fun process(image: InputImage): Result<BlinkIdProcessResult> {
        return withContext(processingQueue) {
            // The open check runs on the queue, so it observes a close that terminated on the same
            // queue.
            ensureSessionOpen()

            // The license manager is notified for every processed image, not only at session
            // creation.
            BlinkIdSdk.sdkInstance?.licenseManager?.onScanningStarted()

            // The native call fills two slots. Slot 0 holds the process-result pointer, and slot 1
            // holds an error code that is read only when slot 0 is 0.
            val processResult = LongArray(2)
            nativeProcess(nativeContext, image.nativeInputImage, processResult)
            val processResultPointer = processResult[0]
            if (processResultPointer != 0L) {
                Result.success(BlinkIdProcessResult.fromProcessResultPointer(processResultPointer))
            } else {
                // result[1] contains error code
                val error = when (processResult[1]) {
                    // Error code 0 maps to an already scanned document and 1 to an already
                    // retrieved result. Any other code gives a generic failure.
                    0L -> DocumentAlreadyScannedException()
                    1L -> ResultRetrievedException()
                    else -> IllegalStateException("Unhandled exception in process()!")
                }
                Result.failure(error)
            }
        }
    }

    /**
     * Restarts session. Resets session so that it can be used again for new scanning without the
     * need for creating new session.
     *
     * @return `true` if session was reset, `false` if an error occurred and session
     * could not have been reset. In latter case, session must not be reused.
     */
    suspend fun restartSession(): Boolean {
        ensureSessionOpen()

        // Slot 0 is the success flag, where 1 means reset, and slot 1 is the error code. Known
        // codes are logged and give false, while any other code throws.
        val result = IntArray(2)
        withContext(processingQueue) {
            // Only the native reset runs on the queue. The result array is read after returning
            // from it.
            nativeReset(nativeContext, result)
        }

        // result[0] contains success flag
        if (result[0] != 1) {
            // result[1] contains error code
            val error = when (result[1]) {
                0 -> DocumentAlreadyScannedException()
                1 -> ResultRetrievedException()
                else -> throw IllegalStateException("Unknown error in restartSession()!")
            }
            Log.e("ScanningSession", "Session cannot be reset", error)
            // After false, this session must not be reused.
            return false
        }
        return true
    }

    /**
     * This does nothing on a closed session instead of throwing, unlike the other public methods.
     */
    suspend fun setAllowBarcodeStep() {
        return withContext(processingQueue) {
            if (nativeContext != 0L) {
                nativeSetAllowBarcodeStep(nativeContext)
            }
        }
    }

    private external fun nativeSessionCreate(): Long

    private external fun nativeSessionInitialize(nativeContext: Long): Long

    private external fun nativeSessionUpdateScanningSettings(nativeContext: Long)

    private external fun nativeSessionResetScanningSettings(nativeContext: Long)

    private external fun nativeSessionTerminate(nativeContext: Long)

    private external fun nativeSetResourcesPath(nativeContext: Long, resourcesPath: String)

    private external fun nativeSetSessionSettingsEnums(
        nativeContext: Long,
        sessionSettingsEnums: IntArray
    )

    private external fun nativeSetScanningSettingsEnums(
        nativeContext: Long,
        scanningSessionSettingsEnums: IntArray
    )

    private external fun nativeSetScanningSettingsBooleans(
        nativeContext: Long,
        scanningSettingsBooleans: BooleanArray
    )

    private external fun nativeSetScanningSettingsRecognitionModes(
        nativeContext: Long,
        scanningSettingsRecognitionModes: BooleanArray
    )

    private external fun nativeSetInputImageMargin(
        nativeContext: Long,
        inputImageMargin: Float
    )

    private external fun nativeSetMaxAllowedMismatchesPerField(
        nativeContext: Long,
        maxAllowedMismatchesPerField: Int
    )

    private external fun nativeSetCroppedImageSettingsBooleans(
        nativeContext: Long,
        croppedImageOptionsBooleans: BooleanArray
    )

    private external fun nativeSetCroppedImageSettingsDotsPerInch(
        nativeContext: Long,
        dotsPerInch: Int
    )

    private external fun nativeSetCroppedImageSettingsExtensionFactor(
        nativeContext: Long,
        extensionFactor: Float
    )

    private external fun nativeAddDocumentRule(
        nativeContext: Long,
        encodedDocumentFilter: IntArray,
        encodedFields: IntArray
    )

    private external fun nativeAddDocumentAnonymizationSetting(
        nativeContext: Long,
        encodedDocumentFilter: IntArray,
        encodedFields: IntArray,
        encodedDocumentNumberAnonymizationSettings: ShortArray
    )

    private external fun nativeProcess(
        nativeContext: Long,
        nativeImageContext: Long,
        processResult: LongArray
    )

    private external fun nativeGetResult(nativeContext: Long): Long

    private external fun nativeReset(nativeContext: Long, resetResult: IntArray)

    private external fun nativeCancel(nativeContext: Long)

    private external fun nativeSetAllowBarcodeStep(nativeContext: Long)

    private external fun nativeGetSignedPayload(nativeContext: Long, userId: String): Long
}
