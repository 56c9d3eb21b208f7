// Stand-in for the maker's card-scanning package (scan activity contract); called members only.
// It launches the plain stand-in ScanActivity with the UI settings' recognizer bundle and reads
// back the status and, when FINISHED, the intent holding the recognizer bundle with its results.
package com.microblink.blinkcard.activity.result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.microblink.blinkcard.activity.ScanActivity
import com.microblink.blinkcard.activity.result.ResultStatus
import com.microblink.blinkcard.uisettings.BlinkCardUISettings

class MbScan : ActivityResultContract<BlinkCardUISettings, MbScanResult>() {
    override fun createIntent(context: Context, input: BlinkCardUISettings): Intent =
        input.recognizerBundle.saveToIntent(Intent(context, ScanActivity::class.java))

    override fun parseResult(resultCode: Int, intent: Intent?): MbScanResult {
        // Backing out of the activity leaves no status: that is a cancel.
        val status = intent?.getStringExtra(ScanActivity.EXTRA_STATUS)?.let { ResultStatus.valueOf(it) }
            ?: ResultStatus.CANCELLED
        return MbScanResult(status, if (status == ResultStatus.FINISHED) intent else null)
    }
}

class MbScanResult(val resultStatus: ResultStatus, val result: Intent?)
