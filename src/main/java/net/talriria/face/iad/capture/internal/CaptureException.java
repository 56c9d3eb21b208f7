/*
 * Checked exception with no message or fields, signalling a capture failure.
 */
package net.talriria.face.iad.capture.internal;

public final class CaptureException extends Exception {
}
