/*
 * Starts a transaction through the proxy by posting the workflow id and consent. On success it
 * stores the returned edge settings on the service and builds the authenticated edge client that
 * CancelTransactionJob and AuthInterceptor rely on. The outcome maps to a StartResult: Success
 * carrying the returned workflow info, Failed on a non-2xx status or a decoding error, and
 * NoNetworkConnection on any other exception.
 */
package app.network

import android.util.Log
import api.dto.toConsent
import api.dto.EdgeServiceSettings
import api.dto.InitTransactionRequest
import api.dto.InitTransactionResult
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * consentForTraining is sent as the consent's isTrainingAllowed.
 */
internal class InitSessionJob(
    private val service: MbpService,
    private val consentForTraining: Boolean,
) {

    fun execute(): MbpService.StartResult {

        try {
            val body = with(service) {
                // isProcessingStoringAllowed is always sent as true, whatever serviceSettings.consent holds.
                // Only isTrainingAllowed comes from the caller.
                json.encodeToString(
                        InitTransactionRequest(
                                serviceSettings.workflowId,
                                serviceSettings.consent.toConsent().copy(
                                    isProcessingStoringAllowed = true,
                                    isTrainingAllowed = consentForTraining,
                                )
                        )
                )
            }

            val request = Request.Builder()
                .url(service.serviceSettings.proxySettings.getStartTransactionFullPath())
                .post(body.toRequestBody(MbpService.jsonType))
                .build()

            return service.client.newCall(request).execute().use { resp ->
                if (resp.isSuccessful) {
                    val res = service.json.decodeFromString<InitTransactionResult>(resp.body!!.string())
                    // The arguments are passed by position, so this order must match the
                    // EdgeServiceSettings constructor: transaction id, workflow id, authorization,
                    // edge API URL. CancelTransactionJob builds its cancel URL from edgeUrl and
                    // transactionId.
                    service.edgeSettings = EdgeServiceSettings(
                        res.transactionId,
                        res.workflowId,
                        res.authorization,
                        res.edgeApiUrl
                    )

                    // A new client with 60-second connect, write and read timeouts replaces any
                    // earlier one. edgeSettings is assigned above before this client can send
                    // anything, so its interceptor finds the new authorization.
                    service.edgeClient = OkHttpClient.Builder()
                        .connectTimeout(60_000, TimeUnit.MILLISECONDS)
                        .writeTimeout(60_000, TimeUnit.MILLISECONDS)
                        .readTimeout(60_000, TimeUnit.MILLISECONDS)
                        .addInterceptor(AuthInterceptor(service))
                        .build()

                    MbpService.StartResult.Success(res.workflowInfo)
                } else {
                    Log.d("MbpService", "initSession: response not successful ${resp.code} ${resp.message}")
                    // On this path edgeSettings and edgeClient keep whatever values they held
                    // before.
                    MbpService.StartResult.Failed
                }
            }
        } catch (x: SerializationException) {
            // Decoding errors are caught here before the generic handler, so they report Failed
            // rather than NoNetworkConnection.
            Log.e("MbpService", "initSession: serialization failed: ${x.message}")
            return MbpService.StartResult.Failed
        } catch (x: Exception) {
            Log.e("MbpService", "initSession: no network connection: ${x.message}")
            return MbpService.StartResult.NoNetworkConnection
        }
    }
}
