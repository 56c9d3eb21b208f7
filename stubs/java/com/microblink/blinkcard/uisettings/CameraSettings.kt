// Stand-in for the maker's card-scanning package (camera settings of the scan UI); called members only.
package com.microblink.blinkcard.uisettings

import com.microblink.blinkcard.hardware.camera.CameraType

class CameraSettings private constructor(val type: CameraType) {
    class Builder {
        private var type = CameraType.CAMERA_DEFAULT

        fun setType(type: CameraType) = apply { this.type = type }

        fun build() = CameraSettings(type)
    }
}
