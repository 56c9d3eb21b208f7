// Stand-in for the face SDK's source of face detections for its capture pipeline.
package net.talriria.face.iad.capture.internal;

public interface FaceDetectorSource {
}
