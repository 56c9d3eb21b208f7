package com.microblink.blinkidverify.core

import android.content.Context
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSession
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.core.CorruptedAssetsException
import com.microblink.core.InitErrorBuilder
import com.microblink.core.NativeLibraryLoader
import com.microblink.core.ResourceDownloadException
import com.microblink.core.SdkInitializationException
import com.microblink.core.license.LicenseManager
import com.microblink.core.license.LicenseToken
import com.microblink.core.ping.PingManager
import com.microblink.core.resources.ResourceChecker
import com.microblink.core.resources.ResourceDownloader
import com.microblink.core.utils.localFilesPath
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Entry point for using BlinkIdVerify SDK. An instance of SDK is created by calling
 * static method [initializeSdk]. Once SDK is initialized, it must be closed when it is no longer needed
 * by calling [close].
 */
public class BlinkIdVerifySdk(private val applicationContext: Context): AutoCloseable {
    public companion object {
        public var sdkInstance: BlinkIdVerifySdk? = null
            private set
        private val initMutex = Mutex()

        /**
         * Initializes the BlinkIdVerify SDK. The process is asynchronous and may take some time to
         * complete. This is usually a network operation so make sure that any UI you have during the
         * initialization process reflects it (for example a spinning animation).
         * @param settings used to setup SDK initialize once and can't be modified later.
         * @return result with the initialized [BlinkIdVerifySdk] instance or an error if
         * there was an error during the initialization
         */
        public suspend fun initializeSdk(
            context: Context,
            settings: BlinkIdVerifySdkSettings
        ): Result<BlinkIdVerifySdk> {
            // Fast path without the lock; an existing instance is returned as is and the new
            // settings are ignored.
            sdkInstance?.let { return Result.success(it) }
            // Stays null if the constructor itself throws, so the failure path has nothing to close.
            var processingQueue: ExecutorCoroutineDispatcher? = null
            return runCatching {
                initMutex.withLock {
                    // Checked again under the lock so two concurrent callers never create two
                    // instances.
                    sdkInstance ?: run {
                        val instance = BlinkIdVerifySdk(context)
                        processingQueue = instance.processingQueue

                        instance.internalInitialize(context, settings)

                        // Downloaded resources live under the app's local files; otherwise the
                        // folder name is used as given, as checked by checkAssets.
                        instance.resourcesPath = if (settings.downloadResources) {
                            localFilesPath(context, settings.resourceLocalFolder)
                        } else {
                            settings.resourceLocalFolder
                        }
                        instance.loadRecognizer()

                        sdkInstance = instance
                        instance
                    }
                }
            }.onFailure {
                // Frees the dedicated thread of the instance whose initialization failed, since it
                // never becomes sdkInstance and will not be closed.
                processingQueue?.close()
            }
        }
    }

    /**
     * Runs before the property initializers below, so the native library is loaded before the
     * managers are built or any external function is called.
     */
    init {
        NativeLibraryLoader.ensureNativeLibraryLoaded()
    }

    /**
     * One thread for recognizer loading, the license manager and capture sessions, so their work
     * runs one task at a time.
     */
    private val processingQueue = newSingleThreadContext("ProcessingQueue")

    internal val licenseManager = LicenseManager(applicationContext.applicationContext, processingQueue)
    internal val pingManager = PingManager(applicationContext.applicationContext)

    private lateinit var resourcesPath: String

    @InternalBlinkIdVerifySdkApi
    public val licenseToken: LicenseToken
        get() = licenseManager.licenseToken

    @OptIn(InternalBlinkIdVerifySdkApi::class)
    private suspend fun loadRecognizer() {
        withContext(processingQueue) {
            nativeLoadRecognizer(resourcesPath).let {
                // Zero means success; any other value is a native error code.
                if (it != 0L) {
                    throw SdkInitializationException(InitErrorBuilder.fromNativeLoadError(it))
                }
            }
        }
    }

    internal suspend fun internalInitialize(context: Context, settings: BlinkIdVerifySdkSettings) {
        if (!settings.downloadResources) {
            val corruptedAssets = ResourceChecker.checkAssets(context, settings.resourceLocalFolder)
            if (corruptedAssets.isNotEmpty()) {
                throw CorruptedAssetsException(corruptedAssets)
            }
        } else {
            val missingResources = ResourceChecker.checkCachedResources(
                context,
                settings.resourceLocalFolder
            )
            if (missingResources.isNotEmpty()) {
                val downloader = ResourceDownloader(settings.resourceRequestTimeout)
                val failedToDownloads = downloader.downloadResources(
                    missingResources,
                    context,
                    settings.resourceLocalFolder,
                    settings.resourceDownloadUrl
                )

                if (failedToDownloads.isNotEmpty()) {
                    throw ResourceDownloadException(failedToDownloads)
                }
            }
        }
        // Runs only after resources are verified or downloaded; a license failure aborts
        // initialization.
        licenseManager.setAndVerifyLicense(settings.licenseKey, settings.licensee, settings.microblinkProxyUrl)
        pingManager.sendStoredPings()
    }

    @OptIn(InternalBlinkIdVerifySdkApi::class)
    override fun close() {
        runCatching {
            runBlocking(processingQueue) {
                // Shares initMutex with initializeSdk, so closing cannot interleave with an
                // initialization in progress.
                initMutex.withLock {
                    nativeTerminate()

                    processingQueue.close()
                    // Cleared so the next initializeSdk builds a fresh instance.
                    sdkInstance = null
                }
            }
        }.onFailure {
            // A second close dispatches onto the already closed queue, which surfaces as
            // CancellationException and is reported as "already closed".
            if (it is CancellationException) {
                throw IllegalStateException("Sdk is already closed!")
            } else throw it
        }
    }

    /**
     * Closes the SDK and deletes all cached resources from the disk. The SDK must be initialized
     * again and resources downloaded again to use it after this is called.
     *
     * In case custom local folder was used during initialization this method will delete its
     * content.
     */
    public fun closeAndDeleteCachedAssets() {
        // The recognizer is terminated before the files it was loaded from are deleted.
        close()

        File(resourcesPath).deleteRecursively()
    }

    /**
     * Refreshes the Lease in memory, needed for info which is automatically cached to have valid lease.
     */
    public suspend fun refreshLicenseLease() {
        licenseManager.refreshBaltazarToken()
    }

    /**
     * Creates the scanning session which is needed for performing verification.
     */
    public suspend fun createScanningSession(
        sessionSettings: VerifyCaptureSessionSettings = VerifyCaptureSessionSettings()
    ): VerifyCaptureSession = withContext(processingQueue) {
        VerifyCaptureSession.create(sessionSettings, processingQueue, resourcesPath)
    }

    @OptIn(InternalBlinkIdVerifySdkApi::class)
    private external fun nativeLoadRecognizer(assetsPath: String): Long

    @InternalBlinkIdVerifySdkApi
    private external fun nativeTerminate()

    /**
     * Tolerates an SDK that was already closed explicitly.
     */
    public fun finalize() {
        try {
            close()
        } catch (ex: IllegalStateException) {
            // close() has thrown because sdk was already closed.. that's ok
        }
    }
}
