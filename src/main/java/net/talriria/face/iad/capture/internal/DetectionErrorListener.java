/*
 * Callback that receives the exception raised when face detection fails.
 */
package net.talriria.face.iad.capture.internal;

public interface DetectionErrorListener {
    void onDetectionError(Exception error);
}
