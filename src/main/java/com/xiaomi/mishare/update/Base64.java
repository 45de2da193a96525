/*
 * Encodes bytes into padded Base64 characters using a table built once at class load; a reverse
 * lookup table is built alongside it.
 */
package com.xiaomi.mishare.update;

public final class Base64
{
    private static byte[] decodeTable;
    private static char[] encodeTable;
    
    public static char[] encode(final byte[] array) {
        final int length = array.length;
        // number of significant output characters, the rest is '=' padding
        final int dataLength = ((length << 2) + 2) / 3;
        // Output is rounded up to whole four-character groups: 1 byte gives dataLength 2 and
        // length 4, so two '='; 2 bytes give 3 and 4, so one '='; 3 bytes give 4 and 4, so no
        // padding.
        final char[] result = new char[(length + 2) / 3 << 2];
        final int end = length;
        int inPos = 0;
        int outPos = 0;
        while (inPos < end) {
            final int byte0 = array[inPos++] & 0xFF;
            int byte1;
            // Missing trailing bytes are read as zero; the positions they would fill fall at or
            // past dataLength and become '=' below.
            if (inPos < end) {
                byte1 = array[inPos++] & 0xFF;
            }
            else {
                byte1 = 0;
            }
            int byte2;
            if (inPos < end) {
                byte2 = array[inPos++] & 0xFF;
            }
            else {
                byte2 = 0;
            }
            // The group's 24 bits are split into four 6-bit indexes, e.g. byte0 0xFF gives index0
            // 63, which maps to '/'.
            final int index0 = byte0 >>> 2;
            final int index1 = (byte0 & 3) << 4 | byte1 >>> 4;
            final int index2 = (byte1 & 0xF) << 2 | byte2 >>> 6;
            final int index3 = byte2 & 0x3F;
            final int pos1 = outPos + 1;
            result[outPos] = Base64.encodeTable[index0];
            int pos2 = pos1 + 1;
            result[pos1] = Base64.encodeTable[index1];
            char c;
            if (pos2 < dataLength) {
                c = Base64.encodeTable[index2];
            }
            else {
                c = '=';
            }
            result[pos2] = c;
            int pos3 = pos2 + 1;
            char c2;
            if (pos3 < dataLength) {
                c2 = Base64.encodeTable[index3];
            }
            else {
                c2 = '=';
            }
            result[pos3] = c2;
            outPos = pos3 + 1;
        }
        return result;
    }
    
    static {
        // Table order is A–Z, a–z, 0–9, '+', '/', so index 0 is 'A' and index 63 is '/'.
        Base64.encodeTable = new char[64];
        int i = 0;
        for (int n = 65; n <= 90; ++n, ++i) {
            Base64.encodeTable[i] = (char)n;
        }
        for (int n3 = 97; n3 <= 122; ++n3, ++i) {
            Base64.encodeTable[i] = (char)n3;
        }
        for (int n4 = 48; n4 <= 57; ++n4, ++i) {
            Base64.encodeTable[i] = (char)n4;
        }
        Base64.encodeTable[i] = '+';
        Base64.encodeTable[i + 1] = '/';
        // The reverse table covers 7-bit characters, holding -1 for characters outside the
        // alphabet and the alphabet index for the rest.
        Base64.decodeTable = new byte[128];
        for (int n5 = 0; n5 < Base64.decodeTable.length; ++n5) {
            Base64.decodeTable[n5] = -1;
        }
        for (int j = 0; j < 64; ++j) {
            Base64.decodeTable[Base64.encodeTable[j]] = (byte)j;
        }
    }
}
