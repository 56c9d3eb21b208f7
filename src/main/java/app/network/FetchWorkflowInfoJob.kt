/*
 * Fetches the workflow info for the configured workflow id from the proxy with a GET request. The
 * outcome maps to a StartResult: Success with the decoded body, Failed on a non-2xx status or
 * undecodable JSON, and NoNetworkConnection on any other exception.
 */
package app.network

import android.util.Log
import api.dto.WorkflowInfo
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import okhttp3.Request

internal class FetchWorkflowInfoJob(private val service: MbpService) {

    fun execute(): MbpService.StartResult {
        try {

            val request = Request.Builder()
                .url(service.serviceSettings.proxySettings.getWorkflowInfoFullPath(service.serviceSettings.workflowId))
                .get()
                .build()

            // use closes the response once the body has been read or the status rejected.
            return service.client.newCall(request).execute().use { resp ->
                if (resp.isSuccessful) {
                    MbpService.StartResult.Success(service.json.decodeFromString<WorkflowInfo>(resp.body!!.string()))
                } else {
                    Log.d("MbpService", "getWorkflowInfo: response not successful ${resp.code} ${resp.message}")
                    MbpService.StartResult.Failed
                }
            }
        } catch (x: SerializationException) {
            // This handler comes before the general one, so decoding errors report Failed rather
            // than NoNetworkConnection.
            Log.e("MbpService", "getWorkflowInfo: serialization failed: ${x.message}")
            return MbpService.StartResult.Failed
        } catch (x: Exception) {
            Log.e("MbpService", "getWorkflowInfo: no network connection: ${x.message}")
            return MbpService.StartResult.NoNetworkConnection
        }
    }
}
