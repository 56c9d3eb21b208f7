/*
 * Downloads each listed resource on the IO dispatcher, using one OkHttp client built from the
 * given timeouts. Each body is first written to a ".part" file and then hashed. The part file is
 * renamed to the resource's name only when that hash equals the expected one. The caller gets back
 * only the resources that failed.
 */
package com.microblink.core.resources

import android.content.Context
import com.microblink.core.network.RequestTimeout
import com.microblink.core.utils.localFilesPath
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads resources from the resource server into the local resources folder. */
class ResourceDownloader(timeout: RequestTimeout) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(timeout.connectionTimeoutMillis, TimeUnit.MILLISECONDS)
        .readTimeout(timeout.readTimeoutMillis, TimeUnit.MILLISECONDS)
        .writeTimeout(timeout.writeTimeoutMillis, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Fetches each resource from `<baseUrl>/<name>` and keeps it only if its hash matches.
     * @return the resources that failed, with the hash they had or why they have none.
     */
    suspend fun downloadResources(
        resources: List<ResourceCheckResult>,
        context: Context,
        resFolder: String,
        baseUrl: String,
    ): List<ResourceCheckResult> = withContext(Dispatchers.IO) {
        // mkdirs creates the folder on a first download; on an existing folder it does nothing.
        val folder = File(localFilesPath(context, resFolder)).apply { mkdirs() }
        resources.map { resource ->
            val target = File(folder, resource.name)
            // A download that fails or does not match lands only in this part file, so an existing
            // good copy is never overwritten.
            val temp = File(folder, resource.name + ".part")
            val actual = try {
                // trimEnd gives the same URL for "…/res/" and "…/res": with the name "a.bin", both
                // become "…/res/a.bin".
                val request = Request.Builder().url("${baseUrl.trimEnd('/')}/${resource.name}").build()
                // use closes the response, and with it the connection, on each path out.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) "download failed: HTTP ${response.code}"
                    else {
                        temp.outputStream().use { response.body!!.byteStream().copyTo(it) }
                        // The value returned here is the hash that is compared with the expected
                        // one below.
                        ResourceChecker.checkFile(temp.inputStream())
                    }
                }
            } catch (e: java.io.IOException) {
                "download failed: ${e.message}"
            }
            // On a match the part file becomes the resource file; otherwise it is deleted.
            if (actual == resource.expectedHash) temp.renameTo(target) else temp.delete()
            // Error texts also end up in actual; the filter keeps each result whose actual differs
            // from its expected hash.
            resource.copy(actual = actual)
        }.filter { !it.ok }
    }
}
