// Stand-in for the maker's document-capture activity: a plain activity with no camera. It starts
// the project's own scanning core with the settings it was given; when that start fails (the
// licence is refused) it finishes with ErrorLicenseCheck. Past a start it would capture here, but
// it has no camera, so back cancels.
package com.microblink.blinkidverify.ux.result.contract

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.microblink.blinkidverify.core.BlinkIdVerifySdk
import kotlinx.coroutines.launch

class VerifyCaptureActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = intent.getParcelableExtra<BlinkIdVerifyActivitySettings>(EXTRA_SETTINGS)!!
        lifecycleScope.launch {
            BlinkIdVerifySdk.initializeSdk(applicationContext, settings.sdkSettings).onFailure {
                Log.e("VerifyCaptureActivity", "SDK start failed", it)
                setResult(RESULT_CANCELED, Intent().putExtra(EXTRA_STATUS, ActivityResultStatus.ErrorLicenseCheck.name))
                finish()
            }
        }
    }

    companion object {
        const val EXTRA_SETTINGS = "com.microblink.blinkidverify.ux.settings"
        const val EXTRA_STATUS = "com.microblink.blinkidverify.ux.status"
    }
}
