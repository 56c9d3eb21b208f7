package com.microblink

import android.os.Bundle
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.PluginResult

/**
 * The host app's part: Cordova's own activity as an app's MainActivity has it (config.xml from
 * res/xml, the launch page loaded), and a tap that prints what each JS callback receives.
 */
class CordovaHostActivity : CordovaActivity() {
    val callbacks = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadUrl(launchUrl)
    }

    override fun makeWebView(): CordovaWebView = object : CordovaWebViewImpl(makeWebViewEngine()) {
        override fun sendPluginResult(result: PluginResult, callbackId: String) {
            val line = "$callbackId ${if (result.status == PluginResult.Status.OK.ordinal) "success" else "error"}" +
                "(${result.message})${if (result.keepCallback) " keepCallback" else ""}"
            println("JS callback: $line")
            callbacks += line
            super.sendPluginResult(result, callbackId)
        }
    }

    /** What `cordova.exec(ok, fail, service, action, args)` hands the native side. */
    fun exec(service: String, action: String, callbackId: String, vararg args: String) =
        appView.pluginManager.exec(service, action, callbackId, org.json.JSONArray(args.toList()).toString())
}
