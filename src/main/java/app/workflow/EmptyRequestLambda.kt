package app.workflow

import app.network.MbpService
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends an empty body to resume the workflow.
 */
internal class EmptyRequestLambda(private val owner: VerificationManager) {
    suspend operator fun invoke(): MbpService.ResumeOutcome = with(owner) {
        // The empty body has no media type. isImageUpload is false because nothing is attached.
        repository.resumeTransaction(requestBody = "".toRequestBody(), isImageUpload = false)
    }
}
