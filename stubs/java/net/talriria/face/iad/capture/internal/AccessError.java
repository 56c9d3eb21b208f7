// Stand-in for the face SDK's error raised when the environment refuses a call.
package net.talriria.face.iad.capture.internal;

public class AccessError extends Exception {
    public AccessError(String message) {
        super(message);
    }
}
