/*
 * Returns entries from a string table that is decoded once from an embedded byte array and kept in
 * a static cache.
 */
package net.talriria.face.iad.capture.internal;

public abstract class StringLookup {
    public static String[] decodedStrings;

    // Decodes the whole string table on first use and caches it.
    public static String getString(int idx) {
        String[] table;
        String[] table2 = decodedStrings;
        if (table2 != null) {
            return table2[idx];
        }
        StringCipher cipher = new StringCipher(1323141694);
        byte[] dict = {108, -75, 41, 109, 18, -35, 83, 50, 75, -126, 18, 115, 3, -26, 107, 68, 30, -16, 68, 100, 61, -67, 50, 47, 80, -11, 109, 96, 28, -71, 43, 36, 95, -123, 8, 39, 125, -109, 39, 7, 94, -34, 80, 86, 41, -110, 31, 3, 115, -66, 105, 116, 2, -55, 57, 69, 78, -14, 37, 38, 95, -109, 127};
        String plaintext = cipher.decode(dict);
        // Each newline-separated line becomes one entry, so idx selects a line counting from zero;
        // an idx past the last line throws ArrayIndexOutOfBoundsException.
        table = plaintext.split("\n");
        decodedStrings = table;
        return table[idx];
    }
}
