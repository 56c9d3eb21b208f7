/*
 * Starts both SDK entry points with a made-up licence key and expects each start to fail with
 * InvalidLicenseKeyException. Each start is tried twice, once with a licensee and once with null.
 * sdkInstance must stay null afterwards, so a refused start stores nothing and the next attempt
 * runs the licence check again.
 */
package com.microblink.blinkid

import com.microblink.blinkid.core.BlinkIdSdk
import com.microblink.blinkid.core.BlinkIdSdkSettings
import com.microblink.blinkidverify.core.BlinkIdVerifySdk
import com.microblink.blinkidverify.core.BlinkIdVerifySdkSettings
import com.microblink.core.InvalidLicenseKeyException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun documentScanningStartIsRefusedByTheLicenceCheckAndTriesAgain() = runBlocking {
        // The second pass shows a refused start is not cached: the licence check runs again and
        // refuses again.
        for (licensee in listOf("idv", null)) {
            val result = BlinkIdSdk.initializeSdk(context, BlinkIdSdkSettings("any-key", licensee))
            // The exception text is the assertion message, so a failure shows what was actually
            // thrown.
            assertTrue(result.exceptionOrNull().toString(), result.exceptionOrNull() is InvalidLicenseKeyException)
        }
        assertNull(BlinkIdSdk.sdkInstance)
    }

    @Test
    fun verifyStartIsRefusedByTheLicenceCheckAndTriesAgain() = runBlocking {
        for (licensee in listOf("idv", null)) {
            val result = BlinkIdVerifySdk.initializeSdk(context, BlinkIdVerifySdkSettings("any-key", licensee))
            assertTrue(result.exceptionOrNull().toString(), result.exceptionOrNull() is InvalidLicenseKeyException)
        }
        assertNull(BlinkIdVerifySdk.sdkInstance)
    }
}
