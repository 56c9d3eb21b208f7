package app.workflow

import app.network.MbpService
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends an empty body to resume the workflow.
 */
internal class EmptyRequestLambda(private val owner: VerificationManager) : suspend () -> MbpService.ResumeOutcome {
    override suspend operator fun invoke(): MbpService.ResumeOutcome = with(owner) {
        // The empty body has no media type. multipart is false because nothing is attached.
        repository.resumeTransaction(body = "".toRequestBody(), multipart = false)
    }
}
