/*
 * Cancels the current verification session on the backend in one of two ways, then resets the
 * platform. When the repository has edge settings, a CancelTransactionJob runs on the IO
 * dispatcher. Otherwise a JSON cancel request with the workflow id, a reason code and the consent
 * user id is posted to the proxy's cancel path. On that proxy path, an unsuccessful response or a
 * thrown error is only logged, so the reset still runs.
 */
package app.workflow

import android.util.Log
import api.dto.CancelSessionRequest
import app.network.CancelTransactionJob
import app.network.MbpService
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.MicroblinkPlatformCancelState
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Cancels the verification session on the backend and resets the SDK state.
 */
internal class CancelSessionAction(
    private val owner: VerificationManager,
    private val reason: MicroblinkPlatformCancelState.CancelReason
) {
    suspend operator fun invoke() = with(owner) {
        val ctx = repository
        // The presence of edge settings alone picks the cancel route, and the reason is used only
        // on the proxy route below.
        if (ctx.edgeSettings != null) {
            withContext(Dispatchers.IO) {
                CancelTransactionJob(ctx).execute()
            }
        } else {
            try {
                // This when must be exhaustive, so each CancelReason maps to a fixed backend code
                // string, and a new reason needs its own branch here.
                val reasonStr = when (reason) {
                    MicroblinkPlatformCancelState.CancelReason.ConsentDenied -> "INFO_CONSENT_DENIED"
                    MicroblinkPlatformCancelState.CancelReason.UserCanceled -> "INFO_USER_CANCELED"
                }
                val body =
                    ctx.json.encodeToString(
                        CancelSessionRequest.serializer(),
                        CancelSessionRequest(
                            workflowId = ctx.serviceSettings.workflowId,
                            reason = reasonStr,
                            userId = ctx.serviceSettings.consent.userId,
                        )
                    )
                val request = Request.Builder()
                    .url(ctx.serviceSettings.proxySettings.getCancelWorkflowFullPath(ctx.serviceSettings.workflowId))
                    .post(body.toRequestBody(MbpService.jsonType))
                    .build()
                // The call is synchronous, and any exception it throws goes to the catch below
                // instead of reaching the caller.
                val response = ctx.client.newCall(request).execute()
                // use closes the response body even though only the status is read.
                response.use { resp ->
                    if (!resp.isSuccessful) {
                        Log.e("MbpService", "cancelSession: not successful ${resp.code} ${resp.message}")
                    }
                }
            } catch (ex: Exception) {
                // Every Exception in this branch lands here, including failures from encoding or
                // from building the request.
                Log.e("MbpService", "cancelSession: no network connection: ${ex.message}")
            }
        }
        // This runs after whichever backend branch finished.
        MicroblinkPlatform.reset()
    }
}
