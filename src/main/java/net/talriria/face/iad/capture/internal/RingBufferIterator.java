/*
 * Iterates a RingBuffer from its head index. It takes the buffer's size once at construction and
 * yields that many items in ring order.
 */
package net.talriria.face.iad.capture.internal;

import kotlin.collections.AbstractIterator;

public final class RingBufferIterator extends AbstractIterator {
    public final RingBuffer source;
    public int size;
    public int head;

    public RingBufferIterator(RingBuffer source) {
        this.source = source;
        this.size = source.size();
        this.head = RingBuffer.headIndex(source);
    }

    // Walks the remaining elements from the head, wrapping around the buffer's capacity.
    @Override // kotlin.collections.AbstractIterator
    public final void computeNext() {
        if (this.size == 0) {
            done();
            return;
        }
        setNext(this.source.items[this.head]);
        // The modulo wraps the index: with capacity 4, head 3 and size 2, the items returned are
        // items[3] then items[0].
        this.head = (this.head + 1) % this.source.capacity;
        this.size--;
    }
}
