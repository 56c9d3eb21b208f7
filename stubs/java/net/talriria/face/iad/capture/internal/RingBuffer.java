// Stand-in for the face SDK's fixed-capacity ring buffer of frames (only the members its iterator reads).
package net.talriria.face.iad.capture.internal;

public final class RingBuffer {
    public final Object[] items;
    public final int capacity;
    int head;
    int count;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.items = new Object[capacity];
    }

    public int size() {
        return count;
    }

    public static int headIndex(RingBuffer buffer) {
        return buffer.head;
    }
}
