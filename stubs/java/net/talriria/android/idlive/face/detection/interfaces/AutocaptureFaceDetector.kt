// Stand-in for the face SDK's detector interface that its camera controller drives.
package net.talriria.android.idlive.face.detection.interfaces

interface AutocaptureFaceDetector {
    fun close()
}
