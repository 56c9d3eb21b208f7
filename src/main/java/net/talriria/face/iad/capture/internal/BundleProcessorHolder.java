/*
 * Wraps one BundleProcessor in a final field so it can be passed around as a single object.
 */
package net.talriria.face.iad.capture.internal;

import net.talriria.android.idlive.face.iad.camera.process.BundleProcessor;

public final class BundleProcessorHolder {
    public final BundleProcessor processor;

    public BundleProcessorHolder(BundleProcessor processor) {
        this.processor = processor;
    }
}
