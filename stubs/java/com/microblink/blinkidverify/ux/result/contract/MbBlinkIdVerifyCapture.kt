// Stand-in for the maker's document-capture UI package (the capture contract); called members only.
// It launches the plain stand-in VerifyCaptureActivity with the settings and reads back its status.
package com.microblink.blinkidverify.ux.result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult

enum class ActivityResultStatus { DocumentCaptured, Canceled, ErrorLicenseCheck }

class BlinkIdVerifyCaptureActivityResult(
    val status: ActivityResultStatus,
    val result: BlinkIdVerifyCaptureResult?,
)

class MbBlinkIdVerifyCapture : ActivityResultContract<BlinkIdVerifyActivitySettings, BlinkIdVerifyCaptureActivityResult>() {
    override fun createIntent(context: Context, input: BlinkIdVerifyActivitySettings): Intent =
        Intent(context, VerifyCaptureActivity::class.java).putExtra(VerifyCaptureActivity.EXTRA_SETTINGS, input)

    // Backing out leaves no status: that is a cancel. The stand-in activity captures no frames,
    // so it never hands back a capture result.
    override fun parseResult(resultCode: Int, intent: Intent?) = BlinkIdVerifyCaptureActivityResult(
        intent?.getStringExtra(VerifyCaptureActivity.EXTRA_STATUS)?.let { ActivityResultStatus.valueOf(it) }
            ?: ActivityResultStatus.Canceled,
        null,
    )
}
