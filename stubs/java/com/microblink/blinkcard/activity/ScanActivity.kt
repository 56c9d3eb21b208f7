// Stand-in for the maker's card-scanning activity: a plain activity with no camera. It runs the
// licence check first; that check always refuses, so it finishes at once with EXCEPTION.
package com.microblink.blinkcard.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.microblink.blinkcard.MicroblinkSDK
import com.microblink.blinkcard.activity.result.ResultStatus

class ScanActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            MicroblinkSDK.verifyLicense()
        } catch (e: IllegalStateException) {
            Log.e("ScanActivity", "Licence check failed", e)
            setResult(RESULT_CANCELED, Intent().putExtra(EXTRA_STATUS, ResultStatus.EXCEPTION.name))
            finish()
        }
        // Past the licence a camera would scan here; this stand-in has none, so back cancels.
    }

    companion object {
        const val EXTRA_STATUS = "com.microblink.blinkcard.status"
    }
}
