package com.microblink

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.MicroblinkPlatformConfig
import com.microblink.platform.MicroblinkPlatformConsent
import com.microblink.platform.MicroblinkPlatformCancelState
import com.microblink.platform.MicroblinkPlatformProxySettings
import com.microblink.platform.MicroblinkPlatformResult
import com.microblink.platform.MicroblinkPlatformResultListener
import com.microblink.platform.MicroblinkPlatformServiceSettings
import com.microblink.platform.MicroblinkPlatformUiSettings
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * Cordova plugin for Android.
 *
 * Bridges JavaScript calls to the Microblink Platform SDK.
 */
class Microblink : CordovaPlugin() {

    private var callbackContext: CallbackContext? = null
    private var logCallbackContext: CallbackContext? = null
    private var scanInProgress = false
    private var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        private const val TAG = "Microblink"
    }

    override fun initialize(cordova: CordovaInterface, webView: CordovaWebView) {
        super.initialize(cordova, webView)
        log("initialize() called")
    }

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        log("execute() action=$action")

        return when (action) {
            "scanDocument" -> {
                // A new scan replaces any pending callback, and the earlier caller is never
                // answered.
                this.callbackContext = callbackContext
                startIdentityVerification(args)
                true
            }
            "subscribeLogs" -> {
                // A second subscription replaces the first, and the earlier JS callback receives
                // no further entries.
                this.logCallbackContext = callbackContext
                // Keep the callback alive for continuous log streaming
                sendLog("info", "Log subscription active")
                true
            }
            else -> {
                log("Unknown action: $action", "warn")
                // Returning false tells Cordova the action is not handled.
                false
            }
        }
    }

    override fun onResume(multitasking: Boolean) {
        super.onResume(multitasking)
        log("onResume() multitasking=$multitasking, scanInProgress=$scanInProgress")

        if (scanInProgress) {
            // The Cordova activity resumed while we expected the SDK to be active.
            // This typically means the SDK's capture activity crashed or returned
            // without calling our callback. Wait a bit then report the error.
            log("onResume with scan in progress - SDK activity may have crashed", "warn")

            // The 1000 ms delay gives the result listener time to run after the activity returns.
            // The flag is checked again inside the callback so a scan that finished meanwhile is
            // not reported as a crash.
            cordova.activity.window.decorView.postDelayed({
                if (scanInProgress) {
                    log("Scan still pending after resume - sending error to JS", "error")
                    sendScanError("Scan activity terminated unexpectedly", "ActivityCrash")
                }
            }, 1000)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        log("onNewIntent() intent=$intent")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        log("onActivityResult() requestCode=$requestCode, resultCode=$resultCode")

        when (resultCode) {
            Activity.RESULT_OK -> {
                log("Activity finished with RESULT_OK")
            }
            Activity.RESULT_CANCELED -> {
                log("Activity finished with RESULT_CANCELED", "warn")
                // The cancel is reported only while a scan is still pending, so a RESULT_CANCELED
                // that arrives after the listener has already answered is ignored.
                if (scanInProgress) {
                    sendScanError("Scan was canceled", "ActivityCanceled")
                }
            }
            else -> {
                log("Activity finished with resultCode=$resultCode")
            }
        }
    }

    override fun onDestroy() {
        // The exception handler is restored before the state is cleared, so no SDK-crash
        // interception outlives the plugin.
        log("onDestroy() - plugin being destroyed")
        restoreExceptionHandler()
        callbackContext = null
        logCallbackContext = null
        scanInProgress = false
        super.onDestroy()
    }

    /**
     * Starts the Microblink Platform verification flow.
     */
    private fun startIdentityVerification(args: JSONArray) {
        log("startIdentityVerification() with ${args.length()} args")

        try {
            // getString throws when fewer than three arguments are passed or an entry is missing.
            // That is reported as "ArgException", and the exception handler is never installed in
            // that case.
            val workflowId = args.getString(0)
            val hostUrl = args.getString(1)
            val userId = args.getString(2)

            log("config: workflowId=$workflowId, hostUrl=$hostUrl, userId=$userId")
            log("activity: ${cordova.activity.javaClass.name}")

            // Cordova hands an activity result only to the plugin registered for it.
            cordova.setActivityResultCallback(this)

            // Safety net: install a temporary exception handler to catch crashes
            // originating from the Microblink SDK at a lower level
            installExceptionHandler()

            // This is set before the UI-thread dispatch so that onResume and onActivityResult
            // already treat the scan as pending.
            scanInProgress = true

            log("Dispatching to UI thread...")

            cordova.activity.runOnUiThread {
                try {
                    log("On UI thread, calling MicroblinkPlatform.startVerification()")

                    val listener = object : MicroblinkPlatformResultListener {
                        override fun onVerificationFinished(mbpResult: MicroblinkPlatformResult) {
                            // This when has no else branch, so it must list every FinishedState.
                            val stateStr = when (mbpResult.state) {
                                MicroblinkPlatformResult.FinishedState.Accept -> "Accept"
                                MicroblinkPlatformResult.FinishedState.Reject -> "Reject"
                                MicroblinkPlatformResult.FinishedState.Review -> "Review"
                            }
                            log("onVerificationFinished: state=$stateStr, transactionId=${mbpResult.transactionId}")
                            scanInProgress = false
                            restoreExceptionHandler()
                            callbackContext?.success(
                                JSONObject()
                                    .put("state", stateStr)
                                    .put("transactionId", mbpResult.transactionId)
                            )
                            callbackContext = null
                        }

                        override fun onVerificationCanceled(cancelState: MicroblinkPlatformCancelState) {
                            log("onVerificationCanceled: reason=${cancelState.cancelReason}, transactionId=${cancelState.transactionId}", "warn")
                            scanInProgress = false
                            restoreExceptionHandler()
                            callbackContext?.error(
                                JSONObject()
                                    .put("message", "canceled")
                                    .put("cancelReason", cancelState.cancelReason.name)
                                    .apply {
                                        // transactionId can be null on cancel, and then the key is
                                        // left out of the error object.
                                        cancelState.transactionId?.let { put("transactionId", it) }
                                    }
                            )
                            callbackContext = null
                        }
                    }

                    val serviceSettings = MicroblinkPlatformServiceSettings(
                        workflowId = workflowId,
                        proxySettings = MicroblinkPlatformProxySettings(url = hostUrl),
                        consent = MicroblinkPlatformConsent(
                            userId = userId,
                            isProcessingStoringAllowed = true,
                            givenOn = System.currentTimeMillis(),
                        ),
                    )

                    MicroblinkPlatform.startVerification(
                        activity = cordova.activity as AppCompatActivity,
                        configuration = MicroblinkPlatformConfig(
                            mbpResultListener = listener,
                            mbpServiceSettings = serviceSettings,
                            mbpUiSettings = MicroblinkPlatformUiSettings(),
                        ),
                    )

                    log("startVerification() returned successfully")

                } catch (e: Exception) {
                    log("EXCEPTION in startVerification: ${e.javaClass.simpleName}: ${e.message}", "error")
                    Log.e(TAG, "startVerification exception", e)
                    sendScanError("${e.javaClass.simpleName}: ${e.message}", "StartException")
                }
            }

        } catch (e: Exception) {
            log("EXCEPTION parsing args: ${e.javaClass.simpleName}: ${e.message}", "error")
            Log.e(TAG, "Arg parsing exception", e)
            sendScanError("${e.javaClass.simpleName}: ${e.message}", "ArgException")
        }
    }

    /**
     * Installs a temporary uncaught exception handler to intercept crashes
     * in the Microblink SDK and send them to the JS layer instead of
     * letting the process die.
     */
    private fun installExceptionHandler() {
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e(TAG, "UNCAUGHT EXCEPTION in thread ${thread.name}", throwable)

            val msg = "${throwable.javaClass.simpleName}: ${throwable.message}"
            log("UNCAUGHT: $msg", "error")

            // Check if it's from the Microblink SDK
            val isMicroblinkCrash = throwable.stackTrace.any {
                it.className.startsWith("com.microblink") ||
                it.className.startsWith("j.a")
            }

            // The crash is absorbed only when a frame's class name starts with "com.microblink" or
            // "j.a", a scan is pending and the thread is not the main one, whose looper the crash
            // has already ended. In every other case the saved handler is restored first.
            if (isMicroblinkCrash && scanInProgress && thread != Looper.getMainLooper().thread) {
                log("Intercepted Microblink SDK crash - returning error to JS instead of crashing", "error")

                // Don't call the default handler - this prevents the app from dying
                sendScanError(msg, "SdkCrash")

                // Try to finish the crashed activity so we return to the webview
                try {
                    cordova.activity.runOnUiThread {
                        try {
                            // finishActivity(0) finishes an activity this one started with request
                            // code 0. Failures are ignored because the process is already in a
                            // crash path.
                            cordova.activity.finishActivity(0)
                        } catch (_: Exception) {}
                    }
                } catch (_: Exception) {}
            } else {
                // Not our crash - let the default handler deal with it. Restoring clears the saved
                // handler, so it is taken first.
                val savedHandler = defaultExceptionHandler
                restoreExceptionHandler()
                savedHandler?.uncaughtException(thread, throwable)
            }
        }
    }

    private fun restoreExceptionHandler() {
        // This does nothing when no handler was saved. That includes the case where the previous
        // default handler was null, and then the handler installed below stays in place.
        defaultExceptionHandler?.let {
            Thread.setDefaultUncaughtExceptionHandler(it)
            defaultExceptionHandler = null
        }
    }

    /**
     * Clearing scanInProgress and callbackContext here means each scan reports at most once. The
     * delayed check in onResume, a late RESULT_CANCELED and the listener callbacks all become
     * no-ops after the first report.
     */
    private fun sendScanError(message: String, type: String) {
        scanInProgress = false
        restoreExceptionHandler()
        try {
            callbackContext?.error(
                JSONObject()
                    .put("message", message)
                    .put("type", type)
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send error to JS", e)
        }
        callbackContext = null
    }

    /**
     * Sends a log message to both Android Logcat and the JS layer via the
     * log subscription callback context.
     */
    private fun log(message: String, level: String = "info") {
        when (level) {
            "error" -> Log.e(TAG, message)
            "warn" -> Log.w(TAG, message)
            else -> Log.d(TAG, message)
        }

        sendLog(level, message)
    }

    private fun sendLog(level: String, message: String) {
        // Messages logged before subscribeLogs is called reach Logcat only.
        logCallbackContext?.let { ctx ->
            try {
                val json = JSONObject()
                    .put("level", level)
                    .put("message", message)
                    .put("timestamp", System.currentTimeMillis())
                val pluginResult = PluginResult(PluginResult.Status.OK, json)
                // keepCallback leaves the JS subscription open so it can receive every later log
                // entry rather than only the first.
                pluginResult.keepCallback = true
                ctx.sendPluginResult(pluginResult)
            } catch (_: Exception) {
                // Don't let logging break the app
            }
        }
    }
}
