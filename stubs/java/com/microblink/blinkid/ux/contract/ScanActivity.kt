// Stand-in for the maker's document-scan activity: a plain activity with no camera. It starts the
// project's own scanning core with the settings it was given; when that start fails (the licence
// is refused) it finishes with ErrorSdkInit. Past a start it would scan here, but it has no
// camera, so back cancels.
package com.microblink.blinkid.ux.contract

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.microblink.blinkid.core.BlinkIdSdk
import kotlinx.coroutines.launch

class ScanActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = intent.getParcelableExtra<BlinkIdScanActivitySettings>(EXTRA_SETTINGS)!!
        lifecycleScope.launch {
            BlinkIdSdk.initializeSdk(applicationContext, settings.sdkSettings).onFailure {
                Log.e("ScanActivity", "SDK start failed", it)
                setResult(RESULT_CANCELED, Intent().putExtra(EXTRA_STATUS, BlinkIdScanActivityResultStatus.ErrorSdkInit.name))
                finish()
            }
        }
    }

    companion object {
        const val EXTRA_SETTINGS = "com.microblink.blinkid.ux.settings"
        const val EXTRA_STATUS = "com.microblink.blinkid.ux.status"
    }
}
