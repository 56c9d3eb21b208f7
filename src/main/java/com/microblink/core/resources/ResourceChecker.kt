package com.microblink.core.resources

import android.content.Context
import com.microblink.core.utils.localFilesPath
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlin.io.use
import kotlin.text.toHexString

/**
 * Utility object for checking manifested resources.
 */
object ResourceChecker {

    /**
     * Checks all manifested resources from the assets and returns those that fail the check.
     *
     * @param context The context used to access the asset manager.
     * @return A list of failed [ResourceCheckResult], each representing a failed resource.
     */
    public suspend fun checkAssets(context: Context, resFolder: String): List<ResourceCheckResult> {
        val assets = context.assets
        // One async task runs per manifest entry, and all are awaited together. Only results that
        // are not ok are kept, so an empty list means every resource passed.
        return ResourceManifest.resources.map { resource ->
            CoroutineScope(Dispatchers.Default).async {
                try {
                    // An IOException thrown while opening or while hashing in checkFile is
                    // reported as "file missing".
                    val fileContent = assets.open("$resFolder/${resource.key}")
                    ResourceCheckResult(resource.key, resource.value, checkFile(fileContent))
                } catch (e: IOException) {
                    // The file is missing or cannot be read
                    ResourceCheckResult(resource.key, resource.value, "file missing")
                }
            }
        }.awaitAll().filter { !it.ok }
    }

    /**
     * Checks all manifested resources from the locally cached resources folder and returns those
     * that fail the check.
     *
     * @param context The context used to get the local files path.
     * @return A list of failed [ResourceCheckResult], each representing a failed resource.
     */
    public suspend fun checkCachedResources(context: Context, resFolder: String): List<ResourceCheckResult> {
        val folder = localFilesPath(context, resFolder)
        val folderFile = File(folder)

        if (folderFile.exists()) {
            // A plain file at the folder path is deleted so the folder can be created in its
            // place. A failed delete is fatal.
            if (!folderFile.isDirectory && !folderFile.delete()) {
                throw IOException(
                    "Unable to delete file $folder which is expected to be folder!"
                )
            }
        }

        if (!folderFile.exists()) {
            // A newly created folder is empty, so every manifest entry then reports "file
            // missing".
            if (!folderFile.mkdirs()) {
                throw IOException(
                    "Unable to create folder $folder for caching runtime resources!"
                )
            }
        }

        return ResourceManifest.resources.map { resource ->
            CoroutineScope(Dispatchers.Default).async {
                try {
                    val fileContent = FileInputStream("${folder}/${resource.key}")
                    ResourceCheckResult(resource.key, resource.value, checkFile(fileContent))
                } catch (e: IOException) {
                    // The file is missing or cannot be read
                    ResourceCheckResult(resource.key, resource.value, "file missing")
                }
            }
        }.awaitAll().filter { !it.ok }
    }

    /**
     * Computes the SHA-256 hash of a given file.
     *
     * @param file The file to check.
     * @return The computed hash as a hex string.
     */
    @OptIn(ExperimentalStdlibApi::class)
    internal fun checkFile(file: InputStream): String {
        // The stream is always closed here, so callers hand over ownership and must not close or
        // reuse it.
        file.use { inputStream ->
            val digest = MessageDigest.getInstance("SHA-256")

            DigestInputStream(inputStream, digest).use { digestInputStream ->
                val buffer = ByteArray(1024 * 1024 * 4) // 4 MB buffer
                while (digestInputStream.read(buffer) != -1) {
                    // The digest is updated by DigestInputStream while reading
                }
            }

            // The digest is only valid after the loop has read the stream to its end. Its 32 bytes
            // give a 64-character hex string.
            return digest.digest().toHexString()
        }
    }
}
