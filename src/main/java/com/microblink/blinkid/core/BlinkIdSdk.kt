package com.microblink.blinkid.core

import android.content.Context
import com.microblink.blinkid.core.session.BlinkIdScanningSession
import com.microblink.blinkid.core.session.BlinkIdSessionSettings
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
 *
 * Entry point to the BlinkID SDK.
 *
 * BlinkIdSdk should be initialized before using any of the SDK components.
 * Initialization should be executed only once and can be done by calling [BlinkIdSdk.initializeSdk] method
 * and passing the [Context] as parameter.
 */
class BlinkIdSdk private constructor(
    applicationContext: Context,
    private val resourcesPath: String
): AutoCloseable {

    companion object {
        /**
         * Written only by initializeSdk and close, both under initMutex.
         */
        var sdkInstance: BlinkIdSdk? = null
            private set
        private val initMutex = Mutex()

        /**
         * Function for initializing SDK.
         *
         * This function is suspending and blocks the coroutine from which it is called until the initialization is done.
         *
         * If that function is called multiple times, only the first call will initialize the SDK, other calls will return the existing instance.
         *
         * @param context Application context
         * @param settings [BlinkIdSdkSettings] for controlling SDK initialization.
         */
        suspend fun initializeSdk(context: Context, settings: BlinkIdSdkSettings): Result<BlinkIdSdk> {
            // Fast path without taking the lock. A caller that loses the race is still caught by
            // the second check inside the mutex.
            sdkInstance?.let { return Result.success(it) }
            // Declared outside runCatching so onFailure can close the thread this attempt created.
            // It stays null if the constructor itself throws.
            var processingQueue: ExecutorCoroutineDispatcher? = null
            return runCatching {
                initMutex.withLock {
                    // Second check under the lock. The return leaves initializeSdk directly with
                    // the instance another caller published.
                    sdkInstance?.let { return Result.success(it) }

                    // With downloading, the folder is resolved under the app's local files.
                    // Otherwise it is used as given for bundled assets.
                    val resourcesPath = if (settings.downloadResources) {
                        localFilesPath(context, settings.resourceLocalFolder)
                    } else {
                        settings.resourceLocalFolder
                    }

                    val sdkInstance = BlinkIdSdk(context, resourcesPath)
                    // Captured before any step that can fail. Otherwise a failed initialization
                    // would leak the single-threaded dispatcher.
                    processingQueue = sdkInstance.processingQueue

                    sdkInstance.internalInitialize(context, settings)
                    sdkInstance.loadSession()

                    // Published only after resources, license and native session have all
                    // succeeded. Callers therefore never see a half-initialized instance.
                    BlinkIdSdk.sdkInstance = sdkInstance
                    sdkInstance
                }
            }.onFailure {
                // Releases this attempt's thread on any failure, including license or native load
                // errors. Each retry builds a new instance with its own queue.
                processingQueue?.close()
            }
        }
    }

    /**
     * Called from the `initializeSdk` method to load the recognition session in native code.
     */
    private suspend fun loadSession() {
        withContext(processingQueue) {
            val loadResult = nativeLoadSession(resourcesPath)
            // Any non-zero native code aborts initialization, and the failure cleanup closes the
            // queue.
            if (loadResult != 0L) {
                val initError = InitErrorBuilder.fromNativeLoadError(loadResult)
                throw SdkInitializationException(initError)
            }
        }
    }

    /**
     * Current license token held by the license manager.
     */
    val licenseToken: LicenseToken?
        get() = licenseManager.licenseToken

    /**
     * Single-threaded processing queue reserved for non-UI operations.
     * Native session loading and termination are done on this queue.
     */
    private val processingQueue = newSingleThreadContext("ProcessingQueue")

    /**
     * Manager for handling Microblink license.
     */
    internal val licenseManager = LicenseManager(applicationContext.applicationContext, processingQueue)

    /**
     * Manager for handling stored pings.
     */
    internal val pingManager = PingManager(applicationContext.applicationContext)

    /**
     * Property initializers above run first, in declaration order. No native method is called
     * before this load.
     */
    init {
        // The queue above already runs: a failed load closes it, as the caller never gets this
        // instance to close.
        try {
            NativeLibraryLoader.ensureNativeLibraryLoaded()
        } catch (e: Throwable) {
            processingQueue.close()
            throw e
        }
    }

    /**
     * Closes the SDK instance.
     * After this call, the SDK is no longer valid and should not be used.
     * To reinitialize, call initializeSdk again.
     */
    override fun close() {
        try {
            // If the queue is already closed, dispatch fails and this surfaces as
            // CancellationException. That is mapped below to "already closed".
            runBlocking(processingQueue) {
                // Holding initMutex keeps close from interleaving with an initializeSdk in
                // progress.
                initMutex.withLock {
                    nativeTerminate()
                    processingQueue.close()
                    // Clearing the instance lets a later initializeSdk build a fresh SDK.
                    sdkInstance = null
                }
            }
        } catch (e: CancellationException) {
            throw IllegalStateException("Sdk is already closed!")
        }
    }

    /**
     * Close the SDK instance and delete the cached files.
     * After this call, the SDK is no longer valid and should not be used.
     * To reinitialize, call initializeSdk again.
     */
    fun closeAndDeleteCachedAssets() {
        // closes SDK
        close()
        // Files are deleted only after the native session is terminated. When downloading is off,
        // this path is the configured folder itself.
        File(resourcesPath).deleteRecursively()
    }

    /**
     * Function for creating a [BlinkIdScanningSession].
     *
     * @param sessionSettings [BlinkIdSessionSettings] for controlling the scanning session.
     */
    suspend fun createScanningSession(sessionSettings: BlinkIdSessionSettings = BlinkIdSessionSettings()): BlinkIdScanningSession {
        // Session creation runs on the same queue as native loading and termination.
        return withContext(processingQueue) {
            BlinkIdScanningSession.create(sessionSettings, processingQueue, resourcesPath)
        }
    }

    /**
     * BlinkIDSdk finalizer. After BlinkIDSdk is garbage collected, we should deallocate native resources.
     * Resources are deallocated on the same queue on which they were allocated, in a blocking way,
     * so that no other queue deallocates the native object at the same time.
     */
    fun finalize() {
        // An SDK closed explicitly throws on this second close. That is expected here and ignored.
        try {
            close()
        } catch (_: IllegalStateException) {
            // SDK was already closed manually.
        }
    }

    internal suspend fun internalInitialize(context: Context, settings: BlinkIdSdkSettings) {

        // check assets and download resources if needed
        if (!settings.downloadResources) {
            val corruptedAssetsList = ResourceChecker.checkAssets(context, settings.resourceLocalFolder)
            if (corruptedAssetsList.isNotEmpty()) {
                throw CorruptedAssetsException(corruptedAssetsList)
            }
        } else {
            val downloadResourceList = ResourceChecker.checkCachedResources(context, settings.resourceLocalFolder)
            if (downloadResourceList.isNotEmpty()) {
                val resourceDownloader = ResourceDownloader(settings.resourceRequestTimeout)
                val downloadFailed = resourceDownloader.downloadResources(downloadResourceList, context, settings.resourceLocalFolder, settings.resourceDownloadUrl)
                if (downloadFailed.isNotEmpty()) {
                    throw ResourceDownloadException(downloadFailed)
                }
            }
        }

        // set and verify license
        licenseManager.setAndVerifyLicense(settings.licenseKey, settings.licensee, settings.microblinkProxyUrl)

        // start processing saved pings
        pingManager.sendStoredPings()
    }

    /**
     * Internal API for refreshing the license lease.
     */
    suspend fun refreshLicenseLease() {
        licenseManager.refreshBaltazarToken()
    }

    // region Native methods
    /**
     * Loads the session resources in native code.
     *
     * Returns 0 on success, otherwise an error code that is turned into a [SdkInitializationException].
     *
     * @param assetsPath - String representing the path to the resources folder.
     */
    private external fun nativeLoadSession(assetsPath: String): Long

    /**
     * Releases the native session.
     */
    private external fun nativeTerminate()
    // endregion
}
