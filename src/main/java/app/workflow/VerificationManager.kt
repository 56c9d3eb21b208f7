/*
 * Drives a verification workflow against the service held in repository and turns each server
 * answer into UI state. initialize opens a session through requestUpdate when no edge settings
 * exist, then calls runVerification. runVerification runs a resume call, passes its outcome
 * through awaitRetry with an empty-body resume, and maps the final outcome to an MbpState on the
 * main dispatcher. Network jobs run on Dispatchers.IO, while the loading flags are set in the
 * caller's context before each job starts. Two flows are shared with the UI: uiState carries
 * loading, error, step info, the current interactive step and the final status, and formState
 * carries the fields of the latest form step.
 */
package app.workflow

import android.util.Log
import api.dto.BlinkCardRequest
import api.dto.DocVerRequest
import api.dto.FaceMatchRequest
import api.dto.FormRequest
import api.dto.ProcessingStatus
import api.dto.ScanPhase
import api.dto.StatusSubcode
import app.network.FetchWorkflowInfoJob
import app.network.InitSessionJob
import app.network.MbpService
import app.network.MbpService.ResumeOutcome
import com.microblink.platform.MicroblinkPlatformConfig
import com.microblink.platform.manager.BlinkCard
import com.microblink.platform.manager.BlinkId
import com.microblink.platform.manager.DocVer
import com.microblink.platform.manager.ErrorReason
import com.microblink.platform.manager.FaceMatch
import com.microblink.platform.manager.Form
import com.microblink.platform.manager.VerificationStatus
import form.AttachmentKind
import form.DateTimeType
import form.StringFieldType
import form.FormUiState
import form.UiFormField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Owns the service instance and both state flows for one verification. All methods read and
 * replace whole state values through copy, so a field not named in a copy keeps its previous
 * value.
 */
internal class VerificationManager(
    internal val config: MicroblinkPlatformConfig,
) {
    /**
     * Built once from config.mbpServiceSettings and shared by the session job, the workflow-info
     * job, ResumeReference and the edgeSettings checks.
     */
    internal val repository = MbpService(config.mbpServiceSettings)

    /**
     * Starts with an empty field list, so collectors see no form until a FormRequest step arrives
     * in runVerification.
     */
    private val _formState = MutableStateFlow(FormUiState(emptyList()))
    /**
     * This is the same MutableStateFlow instance as _formState, so writes through either
     * name reach all collectors.
     */
    internal val formState = _formState

    /**
     * Consent is read once at construction. Later consent changes do not update
     * needUserConsent.
     */
    private val _uiState =
        MutableStateFlow(
            MbpState(
                needUserConsent = !config.mbpServiceSettings.consent.isProcessingStoringAllowed,
            )
        )
    /**
     * Exposes the same MutableStateFlow as _uiState, so writes through either name reach all
     * collectors.
     */
    internal val uiState = _uiState

    // Resumes the transaction with an empty request body.
    private class ResumeReference(private val service: MbpService) : suspend () -> ResumeOutcome {
        // The resume is sent with an empty body and multipart = false.
        override suspend operator fun invoke(): ResumeOutcome {
            return service.resumeTransaction(body = "".toRequestBody(), multipart = false)
        }
    }

    /**
     * Clears any previous error and marks loading before the job starts, so the UI shows progress
     * while FetchWorkflowInfoJob runs.
     */
    suspend fun refreshState() {
        _uiState.value =
            _uiState.value.copy(
                loading = true,
                error = null,
            )
        // The job runs on Dispatchers.IO. Its outcome is then handed, together with this manager,
        // to ResultStateUpdater on the main dispatcher.
        val outcome = withContext(Dispatchers.IO) { FetchWorkflowInfoJob(repository).execute() }
        withContext(Dispatchers.Main) { ResultStateUpdater(this@VerificationManager, outcome) }
    }

    /**
     * Opens a session when none exists yet, then resumes the first workflow step.
     */
    suspend fun initialize() {
        // This check repeats the guard inside requestUpdate. The training consent flag is read
        // from repository.serviceSettings at call time.
        if (repository.edgeSettings == null) {
            requestUpdate(repository.serviceSettings.consent.isTrainingAllowed)
        }
        // runVerification is called even when requestUpdate did not create a session here, because
        // initialize does not check what requestUpdate produced.
        runVerification(isInitialStep = true, resumeFirstStep = EmptyRequestLambda(this@VerificationManager))
    }
    suspend fun requestUpdate(consentForTraining: Boolean) {
        // Returning early when edgeSettings is already present keeps repeated calls from starting
        // a second InitSessionJob.
        if (repository.edgeSettings != null) return
        _uiState.value = _uiState.value.copy(loading = true, error = null)
        // InitSessionJob runs on Dispatchers.IO with the consent value passed in. Its outcome is
        // then handed, together with this manager, to InitSessionStateUpdater on the main
        // dispatcher.
        val outcome = withContext(Dispatchers.IO) { InitSessionJob(repository, consentForTraining).execute() }
        withContext(Dispatchers.Main) { InitSessionStateUpdater(this@VerificationManager, outcome) }
    }

    /**
     * Runs [resumeFirstStep], retries the outcome with the repository's resume call and publishes the resulting state.
     * @param isInitialStep - when false, no interactive step is set for a pending step.
     * @return true when the resume succeeded.
     */
    suspend fun runVerification(
        isInitialStep: Boolean,
        resumeFirstStep: suspend () -> ResumeOutcome,
    ): Boolean {
        // Clearing step here means every branch below that does not set step publishes step =
        // null. Inside the when, _uiState.value is this reset state unless something else wrote to
        // the flow in between.
        _uiState.value =
            _uiState.value.copy(
                loading = true,
                error = null,
                step = null,
            )
        // resumeFirstStep is invoked in the caller's coroutine context, not wrapped in
        // Dispatchers.IO.
        val resumeOutcome = resumeFirstStep()
        // The retry callback always resumes with an empty body and multipart = false, whatever
        // resumeFirstStep sent.
        val outcome = resumeOutcome.awaitRetry(ResumeReference(repository))
        // The new state is built and written on the main dispatcher.
        withContext(Dispatchers.Main) {
            val newState =
                when (outcome) {
                    // The transport-level failures only set error. stepInfo and verificationStatus
                    // keep their earlier values.
                    ResumeOutcome.Failed -> {
                        _uiState.value.copy(error = ErrorReason.VerificationNotAvailable)
                    }

                    ResumeOutcome.NoNetworkConnection -> {
                        _uiState.value.copy(error = ErrorReason.NoInternetConnection)
                    }

                    is ResumeOutcome.Success -> {
                        when (outcome.resumeResult.processingStatus) {
                            ProcessingStatus.HOLD -> {
                                // Only this exact status code takes the subcode mapping. A HOLD
                                // with any other status code goes on to the interactive-step
                                // handling.
                                if (outcome.resumeResult.statusCode == "restart:invalid-input") {
                                    Log.e("MbpManger", "Invalid input: ${outcome.resumeResult.statusSubcode}")
                                    when(outcome.resumeResult.statusSubcode){
                                        // A missing document or missing back side maps to
                                        // DocVerUnsupportedInput. Like every branch of this when,
                                        // it keeps step = null from the reset at the start.
                                        StatusSubcode.NoDocumentFound,
                                        StatusSubcode.NoBackFound ->
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                                error = ErrorReason.DocVerUnsupportedInput
                                            )
                                        // Image-quality and authenticity subcodes for a document
                                        // capture all map to DocVerInvalidInput.
                                        StatusSubcode.ScaledDocument,
                                        StatusSubcode.RecapturedDocument,
                                        StatusSubcode.CollageDetected,
                                        StatusSubcode.ScreenDetected,
                                        StatusSubcode.DocumentTooDark,
                                        StatusSubcode.GlareDetected,
                                        StatusSubcode.DocumentOverexposed,
                                        StatusSubcode.PartialDocumentFound,
                                        StatusSubcode.ObstructedDocument,
                                        StatusSubcode.DocumentTooClose,
                                        StatusSubcode.AnotherImage,
                                        StatusSubcode.SourceMismatch,
                                        StatusSubcode.DocumentTooFar
                                        ->
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                                error = ErrorReason.DocVerInvalidInput
                                            )

                                        // Face-capture subcodes, including FaceDetected, map to
                                        // RetakeSelfie.
                                        StatusSubcode.CheatingDetected,
                                        StatusSubcode.MaskDetected,
                                        StatusSubcode.MultipleFacesDetected,
                                        StatusSubcode.NoFaceDetected,
                                        StatusSubcode.PartialFaceDetected,
                                        StatusSubcode.RecapturedFace,
                                        StatusSubcode.UnsupportedFace,
                                        StatusSubcode.VideoTruncatedInsufficientDetection,
                                        StatusSubcode.FaceDetected
                                        ->
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                                error = ErrorReason.RetakeSelfie
                                            )

                                        else ->
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                                error = ErrorReason.VerificationNotAvailable
                                            )
                                    }
                                } else if (!isInitialStep) {
                                    // For a non-initial run a pending step only refreshes
                                    // stepInfo. No interactive step is offered, even if the
                                    // response carries one.
                                    _uiState.value.copy(
                                        stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                        step = null,
                                    )
                                } else {
                                    // A null interactive value, or any type not listed, falls
                                    // through to the else branch, which updates only stepInfo.
                                    when (val interactive = outcome.resumeResult.interactive) {
                                        is DocVerRequest -> {
                                            // An empty license key is only logged. The DocVer step
                                            // is still built and published with it.
                                            if (interactive.licenseKey.isEmpty()) {
                                                Log.e("MbpManger", "DocVerStep license key is empty")
                                            }
                                            // A null attempt count counts as 0. Example: a count
                                            // of null, 0 or 1 gives singleSideMode = true, and a
                                            // count of 2 gives false.
                                            val singleSideMode = (outcome.resumeResult.workflowInfo.currentStepAttemptCount ?: 0) <= 1
                                            // Comparing with true maps a null isKioskModeEnabled
                                            // to false. The same rule applies in each step below.
                                            val kioskMode = outcome.resumeResult.workflowInfo.isKioskModeEnabled == true
                                            val docVer = DocVer(interactive.licenseKey, singleSideMode, kioskMode)
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                                step = docVer,
                                            )
                                        }

                                        is FaceMatchRequest -> {
                                            if (interactive.licenseKey.isEmpty()) {
                                                Log.e("MbpManger", "FaceMatchStep license key is empty")
                                            }
                                            val faceMatch = FaceMatch(licenseKey = interactive.licenseKey)
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                                step = faceMatch,
                                            )
                                        }

                                        is api.dto.BlinkIdRequest -> {
                                            if (interactive.licenseKey.isEmpty()) {
                                                Log.e("MbpManger", "BlinkIdStep license key is empty")
                                            }
                                            val kioskMode = outcome.resumeResult.workflowInfo.isKioskModeEnabled == true
                                            val blinkId = BlinkId(
                                                licenseKey = interactive.licenseKey,
                                                isKioskModeEnabled = kioskMode
                                            )
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                                step = blinkId,
                                            )
                                        }

                                        is BlinkCardRequest -> {
                                            // Allows at most 6 prefix and 4 suffix digits.
                                            // Example: prefix 7 with suffix 4 throws, and prefix 6
                                            // with suffix 4 passes. The exception leaves
                                            // runVerification before the final write, so no new
                                            // state is published and loading stays true.
                                            if (interactive.anonymizationSettings.prefixDigitsVisible > 6 || interactive.anonymizationSettings.suffixDigitsVisible > 4) {
                                                throw IllegalArgumentException(
                                                    "BlinkCardStep anonymization settings are invalid, " +
                                                        "prefixDigitsVisible: ${interactive.anonymizationSettings.prefixDigitsVisible}, " +
                                                        "suffixDigitsVisible: ${interactive.anonymizationSettings.suffixDigitsVisible}. " +
                                                        "Max is 6 for prefix and 4 for suffix.",
                                                )
                                            }
                                            val kioskMode = outcome.resumeResult.workflowInfo.isKioskModeEnabled == true
                                            val blinkCard =
                                                BlinkCard(
                                                    licenseKey = interactive.licenseKey,
                                                    anonymizationSettings = interactive.anonymizationSettings,
                                                    sendCardImages = interactive.sendCardImages,
                                                    isKioskModeEnabled = kioskMode,
                                                )
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                                step = blinkCard,
                                            )
                                        }

                                        is FormRequest -> {
                                            // Each server field becomes one UI field in the same
                                            // order. The server type picks the wrapper class, and
                                            // for strings and numbers it also picks the input
                                            // subtype.
                                            val fields =
                                                interactive.formFields.map { formField ->
                                                    when (formField.type) {
                                                        FieldType.Date -> UiFormField.DateTimeFormField(formField, subtype = DateTimeType.Date)
                                                        FieldType.DateTime -> UiFormField.DateTimeFormField(formField, subtype = DateTimeType.DateTime)
                                                        FieldType.Time -> UiFormField.DateTimeFormField(formField, subtype = DateTimeType.Time)
                                                        FieldType.Boolean -> UiFormField.BooleanFormField(formField)
                                                        FieldType.Decimal -> UiFormField.StringFormField(formField, StringFieldType.Decimal)
                                                        FieldType.Integer -> UiFormField.StringFormField(formField, StringFieldType.Integer)
                                                        // Only a typeMetadata exactly equal to
                                                        // "application/pdf" gives Pdf. Any other value,
                                                        // including null, gives Image.
                                                        FieldType.File ->
                                                            UiFormField.FileFormField(
                                                                formField,
                                                                fileSubtype = if (formField.typeMetadata == "application/pdf") {
                                                                    AttachmentKind.Pdf
                                                                } else {
                                                                    AttachmentKind.Image
                                                                },
                                                            )

                                                        // String fields are refined by linkField. A null or
                                                        // unlisted link falls back to StringFieldType.Any.
                                                        FieldType.String ->
                                                            when (formField.linkField) {
                                                                LinkField.Email -> UiFormField.StringFormField(formField, StringFieldType.Email)
                                                                LinkField.PhoneNumber -> UiFormField.StringFormField(formField, StringFieldType.PhoneNumber)
                                                                LinkField.SSN -> UiFormField.StringFormField(formField, StringFieldType.SSN)
                                                                else -> UiFormField.StringFormField(formField, StringFieldType.Any)
                                                            }
                                                    }
                                                }
                                            val kioskMode = outcome.resumeResult.workflowInfo.isKioskModeEnabled == true
                                            val form = Form(formFields = fields, isKioskModeEnabled = kioskMode)
                                            // formState is replaced before uiState publishes the
                                            // Form step, so the fields are already in place when
                                            // the step appears.
                                            _formState.value = FormUiState(
                                                formFields = form.formFields)
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                                step = form,
                                            )
                                            }
                                        else ->
                                            _uiState.value.copy(
                                                stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                            )
                                    }
                                }
                            }

                            // The server's scan phase is mapped to the public status. Any phase
                            // other than Approved or Declined, including Pending, becomes Review.
                            // stepInfo and step are cleared because the workflow has ended.
                            ProcessingStatus.FINISHED -> {
                                val verificationStatus = when (outcome.resumeResult.verificationStatus) {
                                    ScanPhase.Approved -> VerificationStatus.Accept
                                    ScanPhase.Pending -> VerificationStatus.Review
                                    ScanPhase.Declined -> VerificationStatus.Reject
                                    else -> VerificationStatus.Review
                                }
                                _uiState.value.copy(
                                    stepInfo = null,
                                    verificationStatus = verificationStatus,
                                    step = null,
                                )
                            }

                            // A server-side processing error reports VerificationNotAvailable, the
                            // same error as a Failed outcome.
                            ProcessingStatus.Error -> {
                                _uiState.value.copy(error = ErrorReason.VerificationNotAvailable)
                            }
                            else -> {
                                // Any other processing status is logged and treated like a pending
                                // step without an interactive screen.
                                Log.e("MbpManger", "Unexpected processing status: ${outcome.resumeResult.processingStatus}")
                                _uiState.value.copy(
                                    stepInfo = buildStepInfo(outcome.resumeResult.workflowInfo),
                                    step = null,
                                )
                            }
                        }
                    }
                }
            // Every path that reaches here ends loading, including the error branches.
            _uiState.value = newState.copy(loading = false)
        }
        // Any Success counts as true, even when the mapped state carries an error, as with HOLD
        // with invalid input or ProcessingStatus.Error.
        return outcome is ResumeOutcome.Success
    }
}
