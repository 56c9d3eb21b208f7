/*
 * Sends transaction resume requests over HTTP and turns each reply into a ResumeOutcome.
 * resumeTransaction builds the URL from edgeSettings.edgeUrl plus a ResumePaths path, posts
 * through edgeClient on the IO dispatcher and decodes the body with the lenient json instance. A
 * caller can pass the outcome to awaitRetry, which waits the server's retry delay and runs the
 * request again. The companion holds shared media types and a bitmap-to-JPEG helper, and client
 * adds the configured proxy headers to its requests.
 */
package app.network

import android.graphics.Bitmap
import android.util.Log
import api.dto.EdgeServiceSettings
import api.dto.ProcessingStatus
import api.dto.ResumeResult
import api.dto.WorkflowInfo
import com.microblink.platform.MicroblinkPlatformServiceSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

internal class MbpService(val serviceSettings: MicroblinkPlatformServiceSettings) {

    companion object {
        val jsonType = "application/json".toMediaType()
        val jpegType = "image/jpeg".toMediaType()
        val pdfType = "application/pdf".toMediaType()
        val octetStreamType = "application/octet-stream".toMediaType()

        /**
         * A null bitmap yields an empty array instead of failing; otherwise the bitmap is
         * JPEG-encoded at quality 100 in memory, and use closes the stream.
         */
        fun toJpegBytes(bitmap: Bitmap?): ByteArray {
            return bitmap?.let { bitmap ->
                ByteArrayOutputStream().use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it.toByteArray()
                }
            } ?: byteArrayOf()
        }
    }

    object ResumePaths {
        fun resumePath(transactionId: String) = "/api/v1/transaction/$transactionId/resume"
        /**
         * Same as resumePath with an extra multipart segment, so id t1 gives
         * /api/v1/transaction/t1/multipart/resume.
         */
        fun multipartResumePath(transactionId: String) = "/api/v1/transaction/$transactionId/multipart/resume"
    }

    val json = Json { configureJson() }

    val client = OkHttpClient.Builder()
        .connectTimeout(60_000, TimeUnit.MILLISECONDS)
        .writeTimeout(60_000, TimeUnit.MILLISECONDS)
        .readTimeout(60_000, TimeUnit.MILLISECONDS)
        .addInterceptor { chain ->
            val builder = chain.request().newBuilder()
            // Every request sent through client gets each entry of additionalRequestHeaders;
            // addHeader appends, so a header already on the request is kept beside the added one.
            serviceSettings.proxySettings.additionalRequestHeaders.forEach {
                builder.addHeader(it.key, it.value)
            }
            chain.proceed(builder.build())
        }
        .build()

    /**
     * Both are null until a transaction is started, and must be set before resumeTransaction is called.
     */
    var edgeClient: OkHttpClient? = null
    var edgeSettings: EdgeServiceSettings? = null

    private fun JsonBuilder.configureJson() {
        // Response fields the DTO classes don't declare are skipped rather than causing a decoding
        // error.
        ignoreUnknownKeys = true
        // Polymorphic JSON objects name their subtype in a $type property; the backslash stops
        // Kotlin from reading $type as a string template.
        classDiscriminator = "\$type"
    }

    sealed class StartResult {
        class Success(val workflowInfo: WorkflowInfo) : StartResult()
        data object Failed : StartResult()
        data object NoNetworkConnection : StartResult()
    }

    /**
     * Failed covers a non-2xx reply or a body that fails to decode; NoNetworkConnection covers any
     * other exception raised while sending or reading.
     */
    sealed class ResumeOutcome {
        class Success(val resumeResult: ResumeResult) : ResumeOutcome()
        data object Failed : ResumeOutcome()
        data object NoNetworkConnection : ResumeOutcome()

        /**
         * Returns this outcome unless it is a [Success] with [ProcessingStatus.Retrying] status;
         * in that case waits for the retry delay and returns the given [block]'s outcome.
         */
        suspend fun awaitRetry(block: suspend () -> ResumeOutcome): ResumeOutcome =
            if (this is Success && resumeResult.processingStatus == ProcessingStatus.Retrying) {

                /**
                 * For example, a retryDelay of 00:00:02.500 parses to 2500 ms after the epoch,
                 * which is used directly as the delay length; a malformed string makes parse throw
                 * ParseException out of awaitRetry.
                 */
                val time = resumeResult.retryDelay
                    ?.let { value ->
                        // the delay is a duration, so it is read independently of the device time zone
                        SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
                            .apply { timeZone = TimeZone.getTimeZone("UTC") }
                            .parse(value)?.time
                    }
                if (time != null) {
                    delay(time)
                    // The block's outcome is returned unchecked, so a second Retrying reply needs
                    // another awaitRetry call.
                    block()
                } else {
                    throw IllegalStateException("Retry time is not provided with ProcessingStatus.Retrying ")
                }
            } else {
                this
            }
    }

    /**
     * Runs on Dispatchers.IO because execute() blocks the thread until the reply arrives.
     */
    suspend fun resumeTransaction(body: RequestBody, multipart: Boolean) = withContext(Dispatchers.IO) {
        try {
            val edgeSettings = edgeSettings!!
            val path = if (multipart) {
                ResumePaths.multipartResumePath(edgeSettings.transactionId)
            } else {
                ResumePaths.resumePath(edgeSettings.transactionId)
            }

            val request = Request.Builder()
                .url(edgeSettings.edgeUrl + path)
                .post(body)
                .build()

            val response = edgeClient!!.newCall(request).execute()
            response.use {
                if (it.isSuccessful) {
                    val resumeResult = json.decodeFromString<ResumeResult>(it.body!!.string())
                    ResumeOutcome.Success(resumeResult)
                } else {
                    Log.d("MbpService", "resume: not successful ${it.code} ${it.message}")
                    ResumeOutcome.Failed
                }
            }
        } catch (e: SerializationException) {
            // This catch comes before the generic one, so a body that fails to decode is reported
            // as Failed and not as a lost connection.
            Log.e("MbpService", "resume: failed: ${e.message}")
            ResumeOutcome.Failed
        } catch (e: Exception) {
            Log.e("MbpService", "resume: no network connection: ${e.message}")
            ResumeOutcome.NoNetworkConnection
        }
    }

}
