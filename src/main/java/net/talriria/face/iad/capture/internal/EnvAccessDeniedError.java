/*
 * Access error whose message reports that calling "env" was not permitted.
 */
package net.talriria.face.iad.capture.internal;

public final class EnvAccessDeniedError extends AccessError {
    public EnvAccessDeniedError() {
        super("We don't have access permissions to call \"env\"");
    }
}
