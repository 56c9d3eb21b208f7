/*
 * Uploads a selfie for a face-match step as a multipart form. The form holds an InteractiveJson
 * part from a default FaceMatchMultipart, the selfie as JPEG and a second byte array as an
 * octet-stream part, then resumes the transaction.
 */
package app.workflow

import app.model.FaceMatchMultipart
import app.model.SubmitInteractiveStepMultipart
import app.network.MbpService
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class SelfieUpload(
    private val uploadClient: VerificationManager,
    private val selfieBytes: ByteArray,
    private val encryptedBytes: ByteArray
) {
    suspend fun upload(): MbpService.ResumeOutcome {
        val client = uploadClient.repository
        val faceMatchParam = FaceMatchMultipart()
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // Interactive JSON
        val interactiveJson = client.json.encodeToString(SubmitInteractiveStepMultipart.serializer(), faceMatchParam)
            .toRequestBody(MbpService.jsonType)
        // Parts are added in a fixed order: the JSON, CapturedImage, then EncryptedFile. Both byte
        // arrays are non-null and are attached as given, even when empty.
        multipartBuilder.addFormDataPart("InteractiveJson", null, interactiveJson)

        // Captured image
        multipartBuilder.addFormDataPart(
            "CapturedImage",
            "selfie.jpeg",
            selfieBytes.toRequestBody(MbpService.jpegType)
        )

        // Encrypted binary part
        multipartBuilder.addFormDataPart(
            "EncryptedFile",
            "binary",
            encryptedBytes.toRequestBody(MbpService.octetStreamType)
        )

        return client.resumeTransaction(multipartBuilder.build(), true)
    }
}
