// Stand-in for the face SDK's string-table cipher. It decodes nothing: the hidden strings stay hidden.
package net.talriria.face.iad.capture.internal;

public final class StringCipher {
    public StringCipher(int key) {
    }

    public String decode(byte[] data) {
        return "";
    }
}
