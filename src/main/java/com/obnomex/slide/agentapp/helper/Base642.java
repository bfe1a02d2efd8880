/*
 * Converts bytes to and from Base64 text using the standard alphabet with '=' padding and no line
 * breaks. A static initializer builds the 64-character alphabet and a 128-entry reverse table
 * once. encode walks the input three bytes at a time and writes four characters per group, and
 * decode reverses this four characters at a time. Both methods work only on the arrays passed in
 * and share just these two tables, which are never changed after the initializer.
 */
package com.obnomex.slide.agentapp.helper;

public class Base642 {
    /**
     * The index is the 6-bit value and the char is its symbol: 0-25 are 'A'-'Z', 26-51 are
     * 'a'-'z', 52-61 are '0'-'9', 62 is '+' and 63 is '/'.
     */
    static private char[] alphabet = new char[64];
    static private byte[] decodeTable;

    static {
        int pos = 0;
        for (char c1 = 'A'; c1 <= 'Z'; c1 = (char) (c1 + 1)) {
            alphabet[pos] = c1;
            pos++;
        }
        for (char c = 'a'; c <= 'z'; c = (char) (c + 1)) {
            alphabet[pos] = c;
            pos++;
        }
        for (char c = '0'; c <= '9'; c = (char) (c + 1)) {
            alphabet[pos] = c;
            pos++;
        }
        alphabet[pos++] = '+';
        alphabet[pos++] = '/';

        // Indexed by character code, with -1 marking every character outside the alphabet,
        // including '='. Only codes below 128 fit, so decode checks the range before indexing.
        decodeTable = new byte[128];
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }
    }


    public static char[] encode(byte[] raw) {
        return encode(raw, raw.length);
    }

    public static char[] encode(byte[] raw, int length) {
        // Number of output characters that carry data; positions past it become '='. For 1 byte it
        // is 2 data characters in a 4-character block ("XX=="), for 2 bytes it is 3 with one '=',
        // and for 3 bytes it is 4 with no padding.
        int encodedLength = (4 * length + 2) / 3;
        char[] out = new char[((length + 2) / 3) * 4];

        int ip = 0;
        int op = 0;
        while (ip < length) {
            int i0 = raw[ip++] & 0xff;
            // Bytes missing from the last group read as 0 so the shifts below stay uniform; the
            // characters they would produce are replaced by padding.
            int i1 = ip < length ? raw[ip++] & 0xff : 0;
            int i2 = ip < length ? raw[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[op++] = alphabet[o0];
            out[op++] = alphabet[o1];
            out[op] = op < encodedLength ? alphabet[o2] : '=';
            op++;
            out[op] = op < encodedLength ? alphabet[o3] : '=';
            op++;
        }
        return out;
    }

    public static byte[] decode(String string) {
        return decode(string.toCharArray());
    }

    public static byte[] decode(char[] encoded) {
        int length = encoded.length;
        if (length % 4 != 0) {
            throw new IllegalArgumentException(
                    "Length of Base64 encoded input string is not a multiple of 4.");
        }
        // The length check runs on the padded input, and the trailing '=' are dropped afterwards
        // so outLength counts only real bytes: 4 characters ending in "==" leave 2, giving 2*3/4 =
        // 1 byte, and with one '=' they leave 3, giving 2 bytes.
        while (length > 0 && encoded[length - 1] == '=') {
            length--;
        }
        int o1;
        int o2;
        int o3;
        char e0;
        char e1;
        char e2;
        char e3;
        byte b0;
        byte b1;
        byte b2;
        byte b3;
        int outLength = (length * 3) / 4;
        byte[] out = new byte[outLength];
        int ip = 0;
        int op = 0;
        while (ip < length) {
            e0 = encoded[ip++];
            e1 = encoded[ip++];
            // A short final group gets 'A' (value 0) for its absent third and fourth characters;
            // the op < outLength checks below keep the bytes they produce out of the result.
            e2 = ip < length ? encoded[ip++] : 'A';
            e3 = ip < length ? encoded[ip++] : 'A';
            if (e0 > 127 || e1 > 127 || e2 > 127 || e3 > 127) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");

            }

            b0 = decodeTable[e0];
            b1 = decodeTable[e1];
            b2 = decodeTable[e2];
            b3 = decodeTable[e3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");

            }

            o1 = b1 & 0xF;
            o2 = b2;
            o3 = b3;
            o1 = ((o1 << 4) | (o2 >>> 2));
            o2 = ((o2 & 3) << 6) | o3;
            out[op++] = (byte) ((b0 << 2) | (b1 >>> 4));
            if (op < outLength) {
                out[op++] = (byte) o1;
            }
            if (op < outLength) {
                out[op++] = (byte) o2;
            }
        }
        return out;
    }
}
