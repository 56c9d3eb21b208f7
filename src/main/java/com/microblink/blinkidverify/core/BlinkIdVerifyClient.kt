/*
 * Sends a document verification request as a JSON POST through OkHttp and turns the outcome into a
 * Response, either success or a typed error. verify builds the HTTP request from settings: base
 * URL, endpoint, token and client headers. It then runs executeRequest on the IO dispatcher and
 * converts thrown exceptions into error reasons. executeRequest decodes a successful body or hands
 * the status code to errorForResponseCode. The OkHttp client and the Json configuration are built
 * once per instance and shared by every call, and verifyBlocking wraps verify for callers that
 * cannot suspend.
 */
package com.microblink.blinkidverify.core

import android.util.Log
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyRequest
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyEndpointResponse
import com.microblink.blinkidverify.core.settings.BlinkIdVerifyServiceSettings
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class BlinkIdVerifyClient(private val settings: BlinkIdVerifyServiceSettings) {

    /**
     * Timeouts are read from settings once, when the client is constructed.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(settings.requestTimeout.connectionTimeoutMillis, TimeUnit.MILLISECONDS)
        .readTimeout(settings.requestTimeout.readTimeoutMillis, TimeUnit.MILLISECONDS)
        .writeTimeout(settings.requestTimeout.writeTimeoutMillis, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Unknown response keys are skipped. Nulls or unknown enum values for non-nullable fields fall
     * back to defaults. Null properties are left out when encoding, while default-valued
     * properties are still written.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
        encodeDefaults = true
    }

    companion object {
        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
    }

    /**
     * For example, 401 and 403 give Unauthorized, 400 gives ServerIncopatibility, and 500 gives
     * ServerError. Any other code, such as 404 or 503, gives Unknown, and no exception is
     * attached.
     */
    private fun errorForResponseCode(responseCode: Int): Response.Error {
        val reason = when (responseCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN -> ErrorReason.Unauthorized
            HttpURLConnection.HTTP_BAD_REQUEST -> ErrorReason.ServerIncopatibility
            HttpURLConnection.HTTP_INTERNAL_ERROR -> ErrorReason.ServerError
            else -> ErrorReason.Unknown
        }
        return Response.Error(reason)
    }

    private fun getVerificationServiceEndpoint(): String = ServiceEndpoint.DOCVER.value

    /**
     * Call this method to execute document verification with the given [verificationRequest].
     */
    suspend fun verify(verificationRequest: BlinkIdVerifyRequest): Response<BlinkIdVerifyEndpointResponse> {
        val request = Request.Builder()
            .url("${settings.verificationServiceBaseUrl}/${getVerificationServiceEndpoint()}")
            .post(json.encodeToString(verificationRequest).toRequestBody(MEDIA_TYPE_JSON))
            .apply {
                // Without a token, the return leaves verify itself, not just the apply block, with
                // Unauthorized before any network call, though the body has already been
                // serialized.
                settings.token?.let { header("Authorization", it) } ?: return Response.Error(ErrorReason.Unauthorized)
                settings.mbClientSdkName?.let { header("mb-client-sdk-name", it) }
                settings.mbClientSdkVersion?.let { header("mb-client-sdk-version", it) }
                settings.mbRunnerVersion?.let { header("mb-runner-version", it) }
            }
            .build()

        // SerializationException is caught ahead of the generic Exception branch so that parse
        // failures map to ServerIncopatibility. CancellationException is rethrown so that
        // coroutine cancellation propagates instead of becoming an Unknown error.
        return try {
            withContext(Dispatchers.IO) {
                executeRequest(request)
            }
        } catch (e: SerializationException) {
            Log.e("BlinkIdVerifyClient", "Failed to parse response", e)
            Response.Error(ErrorReason.ServerIncopatibility, e)
        } catch (e: UnknownHostException) {
            Response.Error(ErrorReason.UnknownHost, e)
        } catch (e: SocketTimeoutException) {
            Response.Error(ErrorReason.Timeout, e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Response.Error(ErrorReason.Unknown, e)
        }
    }

    private fun executeRequest(request: Request): Response<BlinkIdVerifyEndpointResponse> {
        // use closes the response after the body is read. A successful response with a null body
        // yields ServerIncopatibility, and a malformed body throws to verify's handlers.
        return okHttpClient.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                val body = response.body
                return if (body != null) {
                    Response.Success(
                        json.decodeFromString<BlinkIdVerifyEndpointResponse>(
                            body.string()
                        )
                    )
                } else {
                    Response.Error(ErrorReason.ServerIncopatibility)
                }
            } else {
                return errorForResponseCode(response.code)
            }
        }
    }

    /**
     * Java callers see this as verify, and runBlocking holds the calling thread until the suspend
     * call finishes.
     */
    @JvmName("verify")
    @Throws(InterruptedException::class)
    fun verifyBlocking(blinkIdVerifyRequest: BlinkIdVerifyRequest): Response<BlinkIdVerifyEndpointResponse> {
        return runBlocking {
            verify(blinkIdVerifyRequest)
        }
    }
}
