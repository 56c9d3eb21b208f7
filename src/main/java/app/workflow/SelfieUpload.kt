package app.workflow

import app.model.FaceMatchMultipart
import app.model.InteractiveParam
import app.network.MbpService
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Both byte arrays are sent as given, with no check for empty content.
 */
class SelfieUpload(
    private val uploadClient: VerificationManager,
    private val selfieBytes: ByteArray,
    private val encryptedBytes: ByteArray
) {
    suspend fun upload(): Any? {
        val client = uploadClient.verificationService
        val facParam = FaceMatchMultipart()
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // Interactive JSON
        val interactiveJson = client.json.encodeToString(InteractiveParam.serializer(), facParam)
            .toRequestBody(MbpService.jsonType)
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
