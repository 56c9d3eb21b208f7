// Stand-in for the maker's card-scanning package (scan UI settings); called members only.
package com.microblink.blinkcard.uisettings

import com.microblink.blinkcard.entities.recognizers.RecognizerBundle

class BlinkCardUISettings(val recognizerBundle: RecognizerBundle) {
    var cameraSettings: CameraSettings? = null
        private set

    fun setCameraSettings(cameraSettings: CameraSettings) {
        this.cameraSettings = cameraSettings
    }
}
