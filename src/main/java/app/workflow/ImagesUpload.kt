/*
 * Sends a document-verification step as one multipart form: a JSON part built from a default
 * DocVerMultipart, followed by front, back and barcode JPEG parts, all handed to the repository's
 * resumeTransaction.
 */
package app.workflow

import app.model.DocVerMultipart
import app.model.SubmitInteractiveStepMultipart
import app.network.MbpService
import com.microblink.blinkidverify.core.data.model.result.EncodedImage
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class ImagesUpload(
    private val uploadClient: VerificationManager,
    private val frontImage: EncodedImage?,
    private val backImage: EncodedImage?,
    private val barcodeImage: EncodedImage?
) {
    suspend fun upload(): MbpService.ResumeOutcome {
        val client = uploadClient.repository

        // A missing image, or one whose jpegBytes is null, becomes a zero-length JPEG body, so all
        // three image parts are sent every time with their file names.
        val imageFront = frontImage?.jpegBytes?.let {
            it.toRequestBody(MbpService.jpegType)
        } ?: ByteArray(0).toRequestBody(MbpService.jpegType)
        val imageBack = backImage?.jpegBytes?.let {
            it.toRequestBody(MbpService.jpegType)
        } ?: ByteArray(0).toRequestBody(MbpService.jpegType)
        val imageBarcode = barcodeImage?.jpegBytes?.let {
            it.toRequestBody(MbpService.jpegType)
        } ?: ByteArray(0).toRequestBody(MbpService.jpegType)

        val interactive = DocVerMultipart()
        // Serialized through the SubmitInteractiveStepMultipart serializer with the repository's
        // own json instance.
        val interactiveJson = client.json.encodeToString(SubmitInteractiveStepMultipart.serializer(), interactive)
            .toRequestBody(MbpService.jsonType)
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("InteractiveJson", null, interactiveJson)
            .addFormDataPart("ImageFront", "front.jpeg", imageFront)
            .addFormDataPart("ImageBack", "back.jpeg", imageBack)
            .addFormDataPart("ImageBarcode", "barcode.jpeg", imageBarcode)
        // Returns whatever outcome resumeTransaction reports.
        return client.resumeTransaction(multipartBuilder.build(), true)
    }
}
