/*
 * Holds a single-count CountDownLatch that can be swapped for a fresh one after it has been
 * counted down.
 */
package net.talriria.face.iad.capture.internal;

import java.util.concurrent.CountDownLatch;

public final class ResettableLatch {
    public CountDownLatch latch = new CountDownLatch(1);

    public final void resetLatch() {
        synchronized (this.latch) {
            if (this.latch.getCount() == 0) {
                this.latch = new CountDownLatch(1);
            }
        }
    }
}
