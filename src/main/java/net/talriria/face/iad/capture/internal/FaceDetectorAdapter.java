/*
 * Exposes an AutocaptureFaceDetector through the FaceDetectorSource type by keeping it in a public
 * final field.
 */
package net.talriria.face.iad.capture.internal;

import net.talriria.android.idlive.face.detection.interfaces.AutocaptureFaceDetector;

public final class FaceDetectorAdapter implements FaceDetectorSource {
    public final AutocaptureFaceDetector detector;

    public FaceDetectorAdapter(AutocaptureFaceDetector detector) {
        this.detector = detector;
    }
}
