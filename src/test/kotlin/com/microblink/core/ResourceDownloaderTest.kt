/*
 * Serves three resource names from a LocalServer and checks that ResourceDownloader keeps only
 * downloads whose hash matches the expected one. Each expected hash is computed with
 * ResourceChecker from the good body. A file is written to the local folder only if it matches;
 * every other name is returned with the hash or error that was actually found.
 */
package com.microblink.core

import com.microblink.core.network.RequestTimeout
import com.microblink.core.resources.ResourceCheckResult
import com.microblink.core.resources.ResourceChecker
import com.microblink.core.resources.ResourceDownloader
import com.microblink.core.utils.localFilesPath
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceDownloaderTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun hash(bytes: ByteArray) = ResourceChecker.checkFile(bytes.inputStream())

    @Test
    fun keepsOnlyFilesWithTheManifestHashAndReportsTheRest() = runBlocking {
        val good = "model".toByteArray()
        LocalServer { exchange ->
            when (exchange.requestURI.path) {
                "/res/good.bin" -> exchange.reply(200, good)
                "/res/tampered.bin" -> exchange.reply(200, "other".toByteArray())
                else -> exchange.reply(404)
            }
        }.use { server ->
            val wanted = listOf("good.bin", "tampered.bin", "absent.bin")
                .map { ResourceCheckResult(it, hash(good), "file missing") }

            val failed = ResourceDownloader(RequestTimeout.DEFAULT)
                .downloadResources(wanted, context, "res-test", "${server.url}/res/")

            // Failures come back in request order, and the good file is not among them.
            assertEquals(listOf("tampered.bin", "absent.bin"), failed.map { it.name })
            // For a mismatch, actual holds the hash of what was served; for a failed download, it
            // holds text starting with "download failed".
            assertEquals(hash("other".toByteArray()), failed[0].actual)
            assertTrue(failed[1].actual.startsWith("download failed"))
            val folder = File(localFilesPath(context, "res-test"))
            assertTrue(File(folder, "good.bin").readBytes().contentEquals(good))
            // The tampered body must not be left on disk.
            assertFalse(File(folder, "tampered.bin").exists())
        }
    }
}
