/*
 * Reads the first recognizer result from a BlinkCard scan intent and masks the card number and,
 * optionally, the owner according to the anonymization settings. It then launches a coroutine in
 * the view model's scope that runs verification with an UploadCardLambda as the resumed step. The
 * configured card scan listener is notified only if that verification reports success, and it
 * receives a CardScanResult built from the recognizer result's own fields.
 */
package app.scan.viewmodel

import android.content.Intent
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.microblink.blinkcard.entities.recognizers.RecognizerBundle
import com.microblink.blinkcard.entities.recognizers.blinkcard.BlinkCardRecognizer
import com.microblink.platform.CardScanResult
import com.microblink.platform.Date
import kotlinx.coroutines.launch
import app.model.AnonymizationLevel
import app.model.AnonymizationSettings
import app.workflow.UploadCardLambda

internal class BlinkCardResultProcessor(
    private val intent: Intent?,
    private val anonymizationSettings: AnonymizationSettings,
    private val viewModel: NavigationViewModel,
    private val persistCard: Boolean
) {
    fun process() {
        val currentIntent = intent
        // A missing intent is logged and ends processing, so nothing is uploaded or reported.
        if (currentIntent == null) {
            Log.e("MainMbpViewModel", "Intent is null, cannot process BlinkCard result.")
            return
        }
        val settings = anonymizationSettings
        val recognizerBundle = RecognizerBundle.createFromIntent(currentIntent)
        // getOrNull(0) yields null when the bundle, its list or the first entry is absent, so only
        // the first recognizer is ever read.
        val recognizer = recognizerBundle?.recognizers?.getOrNull(0)
        if (recognizer == null) {
            Log.e("BlinkCardUtil", "No recognizers in RecognizerBundle, cannot read results.")
            return
        }
        // The cast assumes the first recognizer is a BlinkCardRecognizer, and any other result
        // type throws here.
        val scanResult = recognizer.result as BlinkCardRecognizer.Result
        var cardNumber: String = scanResult.cardNumber
        var owner: String = scanResult.owner
        val prefix = settings.prefixDigitsVisible
        val suffix = settings.suffixDigitsVisible
        // An empty card number is passed on unchanged.
        if (cardNumber.isNotEmpty()) {
            // Mask all digits except the visible prefix and suffix, then restore the original spacing
            val noWhitespaceCardNumber = cardNumber.replace("\\s".toRegex(), "")
            val maskedNoWhitespaceCardNumber = StringBuilder()
            // Masking works on indices into the whitespace-free number, for example "4111 1111
            // 1111 1111" with prefix 4 and suffix 4 becomes "41111111********1111". When prefix
            // plus suffix reaches the length, nothing is masked. With suffix 0 the second
            // condition never holds.
            for ((index, char) in noWhitespaceCardNumber.withIndex()) {
                if (index < prefix) {
                    maskedNoWhitespaceCardNumber.append(char)
                } else if (index >= noWhitespaceCardNumber.length - suffix) {
                    maskedNoWhitespaceCardNumber.append(char)
                } else {
                    maskedNoWhitespaceCardNumber.append('*')
                }
            }
            var newCardNumber = StringBuilder()
            var noWhitespaceIndex = 0
            // Each non-whitespace character takes the next masked character and each whitespace
            // character is copied as is, so the example becomes "4111 **** **** 1111".
            for (char in cardNumber) {
                if (!char.isWhitespace()) {
                    newCardNumber.append(maskedNoWhitespaceCardNumber[noWhitespaceIndex])
                    noWhitespaceIndex++
                } else {
                    newCardNumber.append(char)
                }
            }
            cardNumber = newCardNumber.toString()
        }
        // Only FullResult masks the owner, and each non-whitespace character becomes '*', so "AB
        // CDE" turns into "** ***".
        if (settings.owner == AnonymizationLevel.FullResult) {
            owner = owner.replace("\\S".toRegex(), "*")
        }
        // Delivery is launched asynchronously, so process returns before any upload finishes.
        deliverResult(viewModel, persistCard, scanResult, cardNumber, owner)
    }

    companion object {
        private fun deliverResult(
            viewModel: NavigationViewModel,
            persistCard: Boolean,
            result: BlinkCardRecognizer.Result,
            cardNumber: String,
            owner: String
        ) {
            // Launching in viewModelScope ties the upload and the listener call to the view
            // model's lifetime.
            viewModel.viewModelScope.launch {
                BlinkCardResultDelivery(
                    viewModel = viewModel,
                    result = result,
                    cardNumber = cardNumber,
                    owner = owner,
                    persistCard = persistCard
                ).deliver()
            }
        }
    }

    private class BlinkCardResultDelivery(
        private val viewModel: NavigationViewModel,
        private val result: BlinkCardRecognizer.Result,
        private val cardNumber: String,
        private val owner: String,
        private val persistCard: Boolean
    ) {
        suspend fun deliver() {
            val success = viewModel.manager.runVerification(
                isInitialStep = false,
                resumeFirstStep = UploadCardLambda(
                    persistCard = persistCard,
                    manager = viewModel.manager,
                    result = result,
                    cardNumber = cardNumber,
                    owner = owner
                )
            )
            // A failed verification skips the listener entirely.
            if (!success) return
            if (result != null) {
                // The listener is optional. Each Date part is null when the expiry date has no
                // date.
                viewModel.manager.config.mbpCardScanResultListener?.onCardScanned(
                    CardScanResult(
                        result.cardNumber,
                        Date(
                            result.expiryDate.date?.day,
                            result.expiryDate.date?.month,
                            result.expiryDate.date?.year
                        ),
                        result.owner,
                        result.cvv
                    )
                )
            }
        }
    }
}
