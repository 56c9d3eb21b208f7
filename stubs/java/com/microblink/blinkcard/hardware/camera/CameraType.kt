// Stand-in for the maker's card-scanning package (camera choice); called members only.
package com.microblink.blinkcard.hardware.camera

enum class CameraType { CAMERA_DEFAULT, CAMERA_FRONTFACE }
