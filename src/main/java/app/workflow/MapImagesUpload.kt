package app.workflow

import app.model.FormMultipart
import app.model.SubmitInteractiveStepMultipart
import app.network.MbpService
import form.AttachmentKind
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The caller's maps keep insertion order, so JSON fields and image parts follow the caller's order.
 * Keys pair a field name with a kind, so one field name may appear twice with different kinds.
 */
internal class MapImagesUpload(
    private val uploadClient: VerificationManager,
    private val fields: Map<String, String?>,
    private val images: Map<Pair<String, AttachmentKind>, ByteArray?>
) {
    suspend fun upload(): MbpService.ResumeOutcome {
        val client = uploadClient.repository
        val dynamicParam = FormMultipart(fields)
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // Dynamic JSON body
        val interactiveJson = client.json.encodeToString(SubmitInteractiveStepMultipart.serializer(), dynamicParam)
            .toRequestBody(MbpService.jsonType)
        multipartBuilder.addFormDataPart("InteractiveJson", null, interactiveJson)

        // Dynamic images
        images.forEach { (key, bytes) ->
            bytes?.let {
                // Reached only for non-null bytes; entries with null bytes add no part.
                val fieldName = key.first
                val kind = key.second
                val mediaType = when (kind) {
                    AttachmentKind.Image -> MbpService.jpegType
                    else -> MbpService.pdfType
                }
                // The field name is built into the filename: field "id" as a Pdf becomes
                // "pdfid.pdf", and as an Image becomes "imageid.jpeg".
                val fileName = when (kind) {
                    AttachmentKind.Pdf -> "pdf$fieldName.pdf"
                    else -> "image$fieldName.jpeg"
                }
                multipartBuilder.addFormDataPart(
                    fieldName,
                    fileName,
                    it.toRequestBody(mediaType)
                )
            }
        }
        return client.resumeTransaction(multipartBuilder.build(), true)
    }
}
