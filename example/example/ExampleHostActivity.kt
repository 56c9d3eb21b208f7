package example

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.MicroblinkPlatformCancelState
import com.microblink.platform.MicroblinkPlatformConfig
import com.microblink.platform.MicroblinkPlatformConsent
import com.microblink.platform.MicroblinkPlatformProxySettings
import com.microblink.platform.MicroblinkPlatformResult
import com.microblink.platform.MicroblinkPlatformResultListener
import com.microblink.platform.MicroblinkPlatformServiceSettings

/**
 * An example host app: the host's part of the verification flow. It builds the configuration
 * (its proxy backend, the workflow, the user's consent), starts the flow and prints the outcome
 * the listener reports.
 */
class ExampleHostActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A host that asks for consent itself passes it here; without it the flow asks the user.
        val consentGiven = intent.getBooleanExtra(EXTRA_CONSENT, true)
        val configuration = MicroblinkPlatformConfig(
            mbpResultListener = object : MicroblinkPlatformResultListener {
                override fun onVerificationFinished(mbpResult: MicroblinkPlatformResult) {
                    report("onVerificationFinished: ${mbpResult.state}, transaction ${mbpResult.transactionId}")
                }

                override fun onVerificationCanceled(cancelState: MicroblinkPlatformCancelState) {
                    report("onVerificationCanceled: ${cancelState.cancelReason}, transaction ${cancelState.transactionId}")
                }
            },
            mbpServiceSettings = MicroblinkPlatformServiceSettings(
                workflowId = intent.getStringExtra(EXTRA_WORKFLOW_ID)!!,
                proxySettings = MicroblinkPlatformProxySettings(url = intent.getStringExtra(EXTRA_PROXY_URL)!!),
                consent = MicroblinkPlatformConsent(
                    userId = "example-user",
                    isProcessingStoringAllowed = consentGiven,
                    givenOn = if (consentGiven) System.currentTimeMillis() else null,
                ),
            ),
        )
        MicroblinkPlatform.startVerification(this, configuration)
    }

    companion object {
        const val EXTRA_PROXY_URL = "proxyUrl"
        const val EXTRA_WORKFLOW_ID = "workflowId"
        const val EXTRA_CONSENT = "consent"

        /** What the listener reported, in order. */
        val callbacks = mutableListOf<String>()

        private fun report(line: String) {
            println(line)
            callbacks += line
        }

        fun intent(context: Context, proxyUrl: String, workflowId: String, consent: Boolean = true): Intent =
            Intent(context, ExampleHostActivity::class.java)
                .putExtra(EXTRA_PROXY_URL, proxyUrl)
                .putExtra(EXTRA_WORKFLOW_ID, workflowId)
                .putExtra(EXTRA_CONSENT, consent)
    }
}
