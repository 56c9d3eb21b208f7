/*
 * Sends a scanned BlinkCard result to the backend and resumes the transaction with it. persistCard
 * picks the encoding: true builds a multipart form with the JSON and both JPEG side images, and
 * false sends only JSON wrapped in an InteractiveEnvelope. The card number and owner come from the
 * constructor, while the number validity, expiry string and liveness come from the recognizer
 * result.
 */
package app.workflow

import app.model.BlinkCard
import app.model.BlinkCardMultipart
import app.model.CardData
import app.model.InteractiveEnvelope
import app.model.toLivenessResult
import app.network.MbpService
import com.microblink.blinkcard.entities.recognizers.blinkcard.BlinkCardRecognizer
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Uploads BlinkCard result (with optional images) and resumes the session.
 */
internal class UploadCardLambda(
    private val manager: VerificationManager,
    private val result: BlinkCardRecognizer.Result,
    private val cardNumber: String,
    private val owner: String,
    private val persistCard: Boolean
) : suspend () -> MbpService.ResumeOutcome {
    override suspend operator fun invoke(): MbpService.ResumeOutcome = with(manager) {
        // Both branches send the same card fields: number validity, number, owner, the original expiry
        // string and liveness. Only the encoding differs: a multipart form with images here, or
        // JSON in an InteractiveEnvelope.
        if (persistCard) {
            // Both sides use the recognizer's already encoded full-document images and are
            // labelled as JPEG.
            val frontBytes = result.encodedFirstSideFullDocumentImage
            val frontRequestBody = frontBytes.toRequestBody(MbpService.jpegType)
            val backBytes = result.encodedSecondSideFullDocumentImage
            val backRequestBody = backBytes.toRequestBody(MbpService.jpegType)
            // BlinkCardMultipart is serialized on its own, with no envelope, because it travels as
            // its own form part.
            val interactiveJson = BlinkCardMultipart(
                isCardNumberValid = result.isCardNumberValid,
                cardData = CardData(
                    number = cardNumber,
                    owner = owner,
                    expirationDate = result.expiryDate.originalDateString
                ),
                livenessResult = result.documentLivenessCheck.toLivenessResult()
            )
            val jsonStr = repository.json.encodeToString(
                BlinkCardMultipart.serializer(),
                interactiveJson
            )
            // The part names and filenames are fixed strings, and only the image parts carry a
            // filename.
            val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("InteractiveJson", null, jsonStr.toRequestBody(MbpService.jsonType))
                .addFormDataPart("CardData.ImageFront", "front.jpeg", frontRequestBody)
                .addFormDataPart("CardData.ImageBack", "back.jpeg", backRequestBody)
                .build()
            // multipart = true marks the body as a form for resumeTransaction.
            repository.resumeTransaction(body = multipartBody, multipart = true)
        } else {
            // Without persistence no images are sent, and the card fields go under the envelope's
            // data.
            val envelope = InteractiveEnvelope(
                data = BlinkCard(
                    isCardNumberValid = result.isCardNumberValid,
                    cardData = CardData(
                        number = cardNumber,
                        owner = owner,
                        expirationDate = result.expiryDate.originalDateString
                    ),
                    livenessResult = result.documentLivenessCheck.toLivenessResult()
                )
            )
            // This uses the same repository Json instance as the multipart branch.
            val jsonStr = repository.json.encodeToString(
                InteractiveEnvelope.serializer(),
                envelope
            )
            repository.resumeTransaction(
                body = jsonStr.toRequestBody(MbpService.jsonType),
                multipart = false
            )
        }
    }
}
