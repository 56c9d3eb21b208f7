package com.microblink.platform

import android.app.Activity
import android.content.Intent
import app.workflow.VerificationManager
import com.microblink.platform.ui.activity.MainMbpActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

object MicroblinkPlatform {

    // Main-thread context with a supervisor job and a handler that logs uncaught coroutine errors
    internal val context: CoroutineContext =
        Dispatchers.Main.immediate + SupervisorJob() +
                CoroutineErrorLogger(CoroutineExceptionHandler.Key)

    /**
     * Set only inside this object. It is null before startVerification and after reset.
     */
    internal var mbpManager: VerificationManager? = null
        private set

    internal fun reset() {
        // Cancels only the children, so the SupervisorJob stays active and the shared context
        // works after reset.
        context.cancelChildren() // Cancel all running coroutines
        mbpManager = null
    }

    /**
     * Initiates and starts the identity verification flow.
     *
     * @param activity The parent Activity from which the verification UI will be launched.
     * @param configuration The configuration object containing service settings, UI settings,
     * and result listeners required to run the verification manager.
     */
    fun startVerification(activity: Activity, configuration: MicroblinkPlatformConfig) {
        // Replaces any earlier manager without calling reset, so coroutines from a previous flow
        // keep running.
        mbpManager = VerificationManager(configuration)

        activity.startActivity(Intent(activity, MainMbpActivity::class.java))
    }
}
