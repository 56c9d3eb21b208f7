/*
 * Asks the edge service to cancel the current transaction by posting a one-element JSON array to
 * that transaction's cancel endpoint. It uses the edge client and edge settings that
 * InitSessionJob stores on the service after a successful start. Failures are only logged, and
 * nothing is returned or rethrown.
 */
package app.network

import android.util.Log
import api.dto.CancelTransactionRequest
import api.dto.EdgeServiceSettings
import kotlinx.serialization.encodeToString
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class CancelTransactionJob(private val service: MbpService) {

    fun execute() {

        try {

            val body = service.json.encodeToString(
                arrayOf(CancelTransactionRequest())
            )

            // Both !! throw when no session was started, and the catch below logs that like a
            // network failure.
            val settings: EdgeServiceSettings = service.edgeSettings!!
            val request = Request.Builder()
                    .url(
                            settings.edgeUrl +
                            "/api/v1/transaction/" +
                            settings.transactionId + "/cancel"
                    )
                    .post(body.toRequestBody(MbpService.jsonType))
                    .build()

            service.edgeClient!!.newCall(request)
                .execute().use { resp ->
                    if (!resp.isSuccessful) Log.e(
                        "MbpService",

                        "cancelTransaction: not successful ${resp.code} ${resp.message}")
                }
        } catch (x: Exception) {
            Log.e("MbpService", "cancelTransaction: no network connection: ${x.message}")
        }
    }
}
