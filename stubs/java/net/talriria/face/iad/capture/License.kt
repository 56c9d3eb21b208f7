// Stand-in for the face SDK's licence check (no licence server here): every licence is refused.
package net.talriria.face.iad.capture

enum class LicenseType { FaceDetector }

class LicenseException(message: String) : Exception(message)

object License {
    @JvmStatic
    fun setLicense(license: String, type: LicenseType) {
        throw LicenseException("$type licence refused: no licence server can confirm it")
    }
}
