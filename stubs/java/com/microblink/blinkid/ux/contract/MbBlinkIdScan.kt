// Stand-in for the maker's document-scan UI package (the scan contract); called members only.
// It launches the plain stand-in ScanActivity with the settings and reads back its status.
package com.microblink.blinkid.ux.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.microblink.blinkid.core.session.BlinkIdScanningResult

enum class BlinkIdScanActivityResultStatus { DocumentScanned, Canceled, ErrorSdkInit }

class BlinkIdScanActivityResult(
    val status: BlinkIdScanActivityResultStatus,
    val result: BlinkIdScanningResult?,
)

class MbBlinkIdScan : ActivityResultContract<BlinkIdScanActivitySettings, BlinkIdScanActivityResult>() {
    override fun createIntent(context: Context, input: BlinkIdScanActivitySettings): Intent =
        Intent(context, ScanActivity::class.java).putExtra(ScanActivity.EXTRA_SETTINGS, input)

    // Backing out leaves no status: that is a cancel. The stand-in activity scans no frames, so it
    // never hands back a scanning result.
    override fun parseResult(resultCode: Int, intent: Intent?) = BlinkIdScanActivityResult(
        intent?.getStringExtra(ScanActivity.EXTRA_STATUS)?.let { BlinkIdScanActivityResultStatus.valueOf(it) }
            ?: BlinkIdScanActivityResultStatus.Canceled,
        null,
    )
}
