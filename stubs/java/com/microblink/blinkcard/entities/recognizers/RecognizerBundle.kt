// Stand-in for the maker's card-scanning package (the recognizers a scan runs, carried in intents);
// called members only.
package com.microblink.blinkcard.entities.recognizers

import android.content.Intent
import java.io.Serializable

class RecognizerBundle(vararg recognizers: Recognizer<*>) : Serializable {
    val recognizers: Array<out Recognizer<*>> = recognizers

    /** Puts the bundle, recognizers and their results included, into [intent]. */
    fun saveToIntent(intent: Intent): Intent = intent.putExtra(EXTRA_BUNDLE, this)

    companion object {
        private const val EXTRA_BUNDLE = "com.microblink.blinkcard.recognizerBundle"

        @JvmStatic
        fun createFromIntent(intent: Intent): RecognizerBundle? =
            intent.getSerializableExtra(EXTRA_BUNDLE) as? RecognizerBundle
    }
}
