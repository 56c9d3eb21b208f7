package com.microblink.blinkid.core.session

import android.os.Parcelable
import com.microblink.blinkid.core.settings.ScanningSettings
import kotlinx.parcelize.Parcelize

/** Where the session's frames come from; the order follows the native numbering. */
enum class InputImageSource {
    Video,
    Photo,
}

/** Whether one side is scanned or the session asks for the other side when the document has one. */
enum class ScanningMode {
    Single,
    Automatic,
}

/** Settings of a scanning session. */
@Parcelize
data class BlinkIdSessionSettings(
    val inputImageSource: InputImageSource = InputImageSource.Video,
    val scanningMode: ScanningMode = ScanningMode.Automatic,
    val scanningSettings: ScanningSettings = ScanningSettings(),
) : Parcelable

/** The document was already scanned in full; restart the session to scan another. */
class DocumentAlreadyScannedException : Exception("Document has already been scanned")

/** The result was already retrieved; restart the session to scan again. */
class ResultRetrievedException : Exception("Scanning result has already been retrieved")
