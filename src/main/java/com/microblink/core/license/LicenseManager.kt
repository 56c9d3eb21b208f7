/*
 * Unlocks a license key through native code and keeps the resulting license token usable by
 * fetching, caching and submitting server permissions from the Baltazar service.
 * setAndVerifyLicense creates the native token and checks any proxy URL, then verifyLicenseToken
 * decides whether the token is valid, can be unlocked from a cached permission, or needs a network
 * request. onScanningStarted makes the same decision before scanning and can reuse a background
 * request that was started when the lease was near expiry. BaltazarStorage holds the cached
 * response together with its response and submit times, and each submitted permission replaces
 * licenseToken with a token rebuilt from native state. licenseToken is set by setAndVerifyLicense,
 * and the other entry points read it.
 */
package com.microblink.core.license

import android.content.Context
import android.util.Log
import android.webkit.URLUtil
import com.microblink.core.InvalidLicenseKeyException
import com.microblink.core.NativeLibraryLoader
import com.microblink.core.RemoteLicenseCheckException
import com.microblink.core.license.baltazar.BaltazarService
import com.microblink.core.license.baltazar.BaltazarStorage
import com.microblink.core.ping.PingService
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Native initialization and permission submission run on processingQueue, while network checks run
 * on Dispatchers.IO.
 */
class LicenseManager(
    internal val applicationContext: Context,
    private val processingQueue: ExecutorCoroutineDispatcher,
) {

    companion object {
        private const val TAG = "LicenseManager"

        /**
         * Measured in seconds: once fewer than 180 seconds of lease remain, the code starts a
         * background permission refresh.
         */
        const val LEASE_EXPIRES_SOON_THRESHOLD_SEC = 180
    }

    private val baltazarStorage = BaltazarStorage(applicationContext)

    /**
     * The latest background request. Its isActive flag stops a second request from starting, and
     * the RequiresServerPermission path awaits it.
     */
    private var backgroundJobResult: Deferred<Result<BaltazarService.Companion.BaltazarResponse>>? = null

    /**
     * The getter and setter are synchronized because the token is written on processingQueue and
     * read from caller and IO threads.
     */
    lateinit var licenseToken: LicenseToken
        @Synchronized get
        @Synchronized set

    init {
        // Runs in init so the native library is loaded before any external function below is
        // called.
        NativeLibraryLoader.ensureNativeLibraryLoaded()
    }

    /**
     * Retries exactly once if the request throws, and otherwise rethrows the second failure. It
     * returns even an unsuccessful response, so the caller has to check response.isSuccess.
     */
    private suspend fun doBaltazarRequest(canRetry: Boolean): BaltazarService.Companion.BaltazarResponse {
        val result  = runCatching {
            BaltazarService.baltazarCheckStatus(with(licenseToken) {
                BaltazarService.Companion.BaltazarRequest(
                    product.name,
                    buildVersion,
                    licenseId,
                    licensee,
                    applicationIds,
                    applicationContext.packageName
                )
            })
        }

        return result.getOrElse {
            if (canRetry)
                doBaltazarRequest(false)
            else throw it
        }
    }

    /**
     * Does a full remote check. A successful response is cached, submitted to native code and
     * turns into a new token. A recoverable issue gets one retry, and after that
     * handleLicenseError throws with the issue name. An unsuccessful response or a thrown request
     * also gets one retry, and after that a RemoteLicenseCheckException is thrown.
     */
    private suspend fun doBaltazarRequestAndCheckResponse(canRetry: Boolean) {
        val result = runCatching {
            BaltazarService.baltazarCheckStatus(with(licenseToken) {
                BaltazarService.Companion.BaltazarRequest(
                    product.name,
                    buildVersion,
                    licenseId,
                    licensee,
                    applicationIds,
                    applicationContext.packageName
                )
            })
        }

        if (result.isSuccess) {
            val response = result.getOrThrow()
            if (response.isSuccess) {
                storeBaltazarResponseToCache(response)

                // checkNotNull throws IllegalStateException if a successful response has no JSON
                // body.
                unlockLicenseToken(checkNotNull(response.jsonString))

                if (licenseToken.hasRecoverableIssue()) {
                    // The retry call passes false, so there are at most two requests in total. Any
                    // exception from the retry propagates out of this call.
                    if (canRetry) {
                        doBaltazarRequestAndCheckResponse(false)
                    } else handleLicenseError(licenseToken.permissionInfo.issue!!.name)
                }
            } else {
                if (canRetry) doBaltazarRequestAndCheckResponse(false)
                else throw RemoteLicenseCheckException("Unable to do remote licence check.")
            }
        }

        // This check is separate from the isSuccess branch, and a Result is never both success and
        // failure, so only one branch runs.
        if (result.isFailure) {
            Log.e(TAG, "Baltazar request failed")

            if (canRetry) doBaltazarRequestAndCheckResponse(false)
            else throw RemoteLicenseCheckException("Network error.")
        }
    }

    /**
     * Caches a successful response but does not submit it to native code. The cached response is
     * submitted later, when onScanningStarted or verifyLicenseToken unlocks from the cache or
     * awaits this job. Failures are kept inside the returned Result, so awaiting the job does not
     * throw.
     */
    private fun doBaltazarRequestInBackgroundAndStoreResponse() {
        // A new scope is created for each call, so cancelling the caller does not cancel this job.
        val job = CoroutineScope(Dispatchers.IO).async {
            val result = runCatching {
                doBaltazarRequest(true)
            }

            if (result.isSuccess) {
                storeBaltazarResponseToCache(result.getOrThrow())
            }

            if (result.isFailure) {
                Log.e(TAG, "Baltazar background request fail")
            }

            result
        }
        backgroundJobResult = job
    }

    /**
     * The native int is used as an index into LicenseState.entries, so a value outside that range
     * throws IndexOutOfBoundsException.
     */
    private fun getLicenseTokenState(): LicenseState = LicenseState.entries[nativeGetLicenseTokenState()]

    /**
     * Declared as Unit but always throws. A null message is replaced with the default text.
     */
    internal fun handleLicenseError(error: String?): Unit =
        throw InvalidLicenseKeyException(error ?: "Invalid license key exception")

    // returns true if we got newer permission from server than the one which
    // we used to unlock license token
    private suspend fun haveNewerResponseThanLastSubmit() =
        (baltazarStorage.getLastServerResponseTime()
                > baltazarStorage.getLastServerSubmitTime())

    private fun isLicenseExpirySoon(): Boolean {
        val leaseExpiryTime: Long = leaseTimeLeftSeconds()
        return leaseExpiryTime < LEASE_EXPIRES_SOON_THRESHOLD_SEC
    }

    /**
     * Treats leaseTimeLeft as an epoch-second timestamp. For example, with leaseTimeLeft 1000 and
     * a current time of 900, the result is 100, which is under 180, so expiry counts as soon.
     * After the timestamp has passed, the result is negative.
     */
    private fun leaseTimeLeftSeconds(): Long {
        val currentSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        return licenseToken.permissionInfo.leaseTimeLeft - currentSeconds
    }

    /**
     * The response time is stored in epoch seconds and is later compared with the submit time to
     * tell whether the cached response has already been submitted.
     */
    private suspend fun storeBaltazarResponseToCache(response: BaltazarService.Companion.BaltazarResponse) {
        if (!response.isSuccess) return

        baltazarStorage.storeBaltazarServerResponseTime(
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        )
        baltazarStorage.storeBaltazarResponse(checkNotNull(response.jsonString))
    }


    /**
     * A status of -1 means no issue. The submit time is recorded after the permission is
     * submitted, so haveNewerResponseThanLastSubmit becomes false until another response is
     * cached.
     */
    private suspend fun unlockLicenseToken(permission: String) = withContext(processingQueue) {
        val status = nativeSubmitServerPermission(permission)

        baltazarStorage.storeBaltazarServerSubmitTime(
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        )

        val issue = if (status != -1) LicenseToken.Issue.fromStatus(status) else null
        licenseToken = LicenseToken.fromNativeLicenseTokenPointer(
            nativeGetLicenseTokenPointer(),
            issue
        )
    }

    /**
     * Invalid throws. Valid does nothing more unless an online lease is near expiry.
     * RequiresServerPermission awaits a running job or uses a newer cached response. After a
     * permission has been submitted, the code at the bottom either schedules a refresh or does a
     * blocking remote check.
     */
    suspend fun onScanningStarted() {
        when (getLicenseTokenState()) {
            LicenseState.Invalid -> handleLicenseError(licenseToken.status.error)

            LicenseState.Valid -> {
                if (!(licenseToken.isOnline && isLicenseExpirySoon())) return

                Log.i(TAG, "License expiry soon")

                // is already checking online
                if (backgroundJobResult?.isActive == true) return

                val lastResponse = baltazarStorage.getLastServerResponse()

                // A newer cached response, such as one stored by a finished background job, is
                // submitted now instead of making a new request.
                if (haveNewerResponseThanLastSubmit() && lastResponse != null) {
                    unlockLicenseToken(lastResponse)
                } else {
                    doBaltazarRequestInBackgroundAndStoreResponse()
                    return
                }
            }

            LicenseState.RequiresServerPermission -> {
                // A finished job has isActive set to false, so it is not awaited here. Its cached
                // response is found through the else branch instead.
                if (backgroundJobResult?.isActive == true) {
                    val result = backgroundJobResult?.await()

                    if (result?.isSuccess == true) {
                        val response = result.getOrThrow()

                        if (response.isSuccess) {
                            unlockLicenseToken(checkNotNull(response.jsonString))

                            val issue = licenseToken.permissionInfo.issue

                            if (null != issue) throw RemoteLicenseCheckException(issue.name)
                        } else throw RemoteLicenseCheckException("Unable to do remote licence check.")
                    }

                    // checkNotNull throws IllegalStateException when the failure has no message.
                    result?.exceptionOrNull()?.let {
                        throw RemoteLicenseCheckException(checkNotNull(it.message))
                    }
                    // After awaiting, this path returns without reaching the checks at the bottom.
                    return
                } else {
                    val lastResponse = baltazarStorage.getLastServerResponse()

                    // With nothing cached, scanning continues without any remote check.
                    if (lastResponse == null) return

                    if (haveNewerResponseThanLastSubmit()) {
                        unlockLicenseToken(lastResponse)
                    } else throw RemoteLicenseCheckException("Unable to do remote licence check.")
                }
            }
        }

        // Once the submitted permission leaves the token valid, the lease only needs a background
        // refresh if it is near expiry.
        if (licenseToken.status.licenseState == LicenseState.Valid) {
            if (isLicenseExpirySoon()) doBaltazarRequestInBackgroundAndStoreResponse()
            return
        }

        // Otherwise a blocking remote check runs, with one retry.
        withContext(Dispatchers.IO) {
            doBaltazarRequestAndCheckResponse(true)
        }
    }

    /**
     * Forces a remote check regardless of the current token state.
     */
    suspend fun refreshBaltazarToken() {
        withContext(Dispatchers.IO) {
            doBaltazarRequestAndCheckResponse(true)
        }
    }

    /**
     * The native initializer is chosen by whether a licensee is given. Proxy checks run in this
     * order: proxy rights, then ping or online capability, then URL syntax, then the HTTPS scheme.
     */
    suspend fun setAndVerifyLicense(licenseKey: String, licensee: String?, microblinkProxyUrl: String?) {
        withContext(processingQueue) {
            val internalPtr =
                licensee?.let {
                    nativeInitializeWithLicenseeReturnTokenPointer(
                        applicationContext,
                        licenseKey,
                        it
                    )
                }
                    ?: nativeInitializeReturnTokenPointer(applicationContext, licenseKey)

            licenseToken = LicenseToken.fromNativeLicenseTokenPointer(internalPtr)

            if (microblinkProxyUrl != null) {
                // Having either proxy right is enough for the URL to be accepted. Each right then
                // enables the proxy only for its own service.
                if (!licenseToken.licenseRights.allowBaltazarProxy && !licenseToken.licenseRights.allowPingProxy) {
                    handleLicenseError("Microblink proxy URL is set but your license doesn't permit proxy usage. Check your license.")
                }

                if (!licenseToken.licenseRights.hasPing && !licenseToken.isOnline) {
                    handleLicenseError("Microblink proxy URL is set but cannot be used because ping and online license check are disabled in your license. Check your license.")
                }

                try {
                    // The URL constructor throws MalformedURLException for bad syntax, and this is
                    // rethrown as IllegalArgumentException.
                    URL(microblinkProxyUrl)
                } catch (e: Exception) {
                    throw IllegalArgumentException("Failed to create URL instance for provided Microblink proxy URL \"$microblinkProxyUrl\". Expected format: https://your-proxy.com or https://your-proxy.com/")
                }

                if (!URLUtil.isHttpsUrl(microblinkProxyUrl)) {
                    throw IllegalArgumentException("Proxy URL validation failed for \"$microblinkProxyUrl\": HTTPS protocol must be used. Expected format: https://your-proxy.com or https://your-proxy.com/")
                }

                if (licenseToken.licenseRights.allowBaltazarProxy) {
                    BaltazarService.setBaltazarProxyUrl(microblinkProxyUrl)
                }

                if (licenseToken.licenseRights.allowPingProxy) {
                    PingService.setPingProxyUrl(microblinkProxyUrl)
                }
            }
        }
        // Runs after the processingQueue block returns, and unlockLicenseToken switches back to
        // processingQueue itself.
        verifyLicenseToken()
    }

    /**
     * Valid online tokens near expiry start a background refresh. Tokens that require a server
     * permission are unlocked from the cached response if there is one. A remote check is made
     * when nothing is cached or the permission leaves an issue.
     */
    suspend fun verifyLicenseToken() {
        // handleLicenseError throws, so nothing below runs on an uninitialized token.
        if (!::licenseToken.isInitialized) handleLicenseError("License unlock failed")

        when (licenseToken.status.licenseState) {
            LicenseState.Invalid -> {
                handleLicenseError(licenseToken.status.error)
                return
            }

            LicenseState.Valid -> {
                if (licenseToken.isOnline && isLicenseExpirySoon()) doBaltazarRequestInBackgroundAndStoreResponse()
                return
            }

            LicenseState.RequiresServerPermission -> { }
        }

        val cachedJson = baltazarStorage.getLastServerResponse()

        if (null != cachedJson) unlockLicenseToken(cachedJson)

        // When a cached permission unlocked the token with no issue, only a background refresh
        // near expiry is needed.
        if (null != cachedJson && null == licenseToken.permissionInfo.issue) {

            if (isLicenseExpirySoon()) doBaltazarRequestInBackgroundAndStoreResponse()
        } else withContext(Dispatchers.IO) {
            doBaltazarRequestAndCheckResponse(true)
        }
    }

    private external fun nativeGetLicenseTokenState(): Int

    private external fun nativeGetLicenseTokenPointer(): Long

    /**
     * Returns the issue status, with -1 meaning no issue, as unlockLicenseToken reads it.
     */
    private external fun nativeSubmitServerPermission(response: String): Int

    /**
     * The licensee variant is used only when setAndVerifyLicense receives a non-null licensee.
     */
    internal external fun nativeInitializeWithLicenseeReturnTokenPointer(
        context: Context,
        licenseKey: String,
        licensee: String
    ): Long

    internal external fun nativeInitializeReturnTokenPointer(
        context: Context,
        licenseKey: String
    ): Long

}
