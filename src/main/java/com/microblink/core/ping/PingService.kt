package com.microblink.core.ping

import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class PingService {
    fun postPing(pingRequest: PingRequest): PingResponse {
        val request = Request.Builder()
            .url(pingServerUrl)
            .post(json.encodeToString(pingRequest.ping).toRequestBody(MEDIA_TYPE_JSON))
            .build()

        // Blocking call that throws IOException on network failure. use closes the response, and
        // only the status code is kept.
        return pingOkHttpClient.newCall(request).execute().use { PingResponse(it.code) }
    }

    fun postPingMulti(pingRequests: PingRequestMulti): PingResponse {
        val request = Request.Builder()
            .url(pingMultiServerUrl)
            .post(
                json.encodeToString(ListSerializer(Ping.serializer()), pingRequests.pings)
                    .toRequestBody(MEDIA_TYPE_JSON)
            )
            .build()

        return pingOkHttpClient.newCall(request).execute().use { PingResponse(it.code) }
    }

    @Serializable
    data class PingRequest(
        val ping: Ping
    ) {
        companion object {
            /**
             * Creates a [PingRequest] from ping data and (optionally) ping extras.
             *
             * @param pingData [SignedPayload] object containing the ping data that needs to be sent.
             * @param extras [PingExtras] object containing the ping extras that need to be sent.
             *
             * @return new [PingRequest] object, containing the [Ping] built from the given data
             */

            fun fromSignedPayloadAndExtras(pingData: SignedPayload, extras: PingExtras): PingRequest {
                return PingRequest(pingData.toPing(extras))
            }

            // The payload's own extras take precedence over the given ping extras.
            private fun SignedPayload.toPing(pingExtras: PingExtras): Ping {
                // With no ping extras, the payload's own extras map is passed through without
                // copying.
                val extras = if (pingExtras.isEmpty()) {
                    this.extras
                } else {
                    HashMap<String, String>().apply {
                        putAll(pingExtras.toPingExtraMap())
                        // Payload extras are added last so they overwrite any ping extra with the
                        // same key.
                        putAll(this@toPing.extras)
                    }
                }
                return Ping(payload, signature, signatureVersion, extras)
            }
        }
    }

    @Serializable
    data class PingRequestMulti(
        val pings: List<Ping>
    ) {
        companion object {

            // Splits the pings into requests of at most PING_MULTI_MAX_RECORDS pings each.
            fun createDividedRequests(pingData: List<Ping>): List<PingRequestMulti> {
                return buildList {
                    // Starts a chunk every PING_MULTI_MAX_RECORDS indices: 250 pings give chunks
                    // starting at 0, 100 and 200. An empty list gives no requests.
                    for (i in pingData.indices step PING_MULTI_MAX_RECORDS) {
                        add(
                            PingRequestMulti(
                                pingData.subList(
                                    i,
                                    min(i + PING_MULTI_MAX_RECORDS, pingData.size)
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    @Serializable
    data class PingResponse(
        val httpStatus: Int
    ) {

        /**
         * Checks whether sending of ping failed or was successful.
         * @return true if ping was logged by the server, false otherwise.
         */
        fun isSuccess(): Boolean =
            httpStatus == HttpURLConnection.HTTP_CREATED
    }

    companion object {
        private const val PING_SERVER_URL_API = "api/v2/ping"
        private const val PING_MULTI_SERVER_URL_API = "api/v2/ping;multi"
        private const val PING_MULTI_MAX_RECORDS = 100

        /**
         * Companion state, so a proxy set here applies to every PingService instance.
         */
        private var pingServerUrl: String = "https://ping.example/api/v2/ping"
        private var pingMultiServerUrl: String = "https://ping.example/api/v2/ping;multi"

        /**
         * Sets ping proxy URL.
         * If ping proxy URL is not set, the default ping server is used.
         *
         * @param proxyUrl The ping proxy URL.
         */
        fun setPingProxyUrl(proxyUrl: String) {
            if (proxyUrl.endsWith("/")) {
                pingServerUrl = proxyUrl + PING_SERVER_URL_API
                pingMultiServerUrl = proxyUrl + PING_MULTI_SERVER_URL_API
            } else {
                pingServerUrl = "$proxyUrl/$PING_SERVER_URL_API"
                pingMultiServerUrl = "$proxyUrl/$PING_MULTI_SERVER_URL_API"
            }
        }

        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
    }

    private val pingOkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10000L, TimeUnit.MILLISECONDS)
        .readTimeout(5000L, TimeUnit.MILLISECONDS)
        .writeTimeout(5000L, TimeUnit.MILLISECONDS)
        .build()

    private val json = Json {
        coerceInputValues = true
        // Null properties are left out of the JSON, while properties at their default values are
        // still written.
        explicitNulls = false
        encodeDefaults = true
    }
}
