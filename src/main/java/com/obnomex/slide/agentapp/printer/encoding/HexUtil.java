/*
 * Hex formatting for byte data. Each byte becomes two uppercase digits, high nibble first. Single
 * bytes, array ranges with or without a space between bytes, and whole arrays with a space after
 * every byte are all built on appendHex.
 */
package com.obnomex.slide.agentapp.printer.encoding;

public class HexUtil {
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] SPACES = new char[]{' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};

    /**
     * Only the low four bits select the digit, so any int is a valid index.
     */
    public static char hexDigit(int digit) {
        return HEX_DIGITS[(digit & 0xF)];
    }

    /**
     * A byte is sign-extended before the shift, which the mask in hexDigit cancels out: for
     * (byte)0xFF, -1 >> 4 is -1, and -1 & 0xF is 15, so both digits are 'F' and the result is
     * "FF".
     */
    private static void appendHex(StringBuffer buffer, byte value) {
        buffer.append(hexDigit(value >> 4));
        buffer.append(hexDigit(value));
    }

    /**
     * The byte at i is written first, then bytes i+1 up to end-1, so end is exclusive and spaces
     * fall only between bytes. An empty array returns "" for any range.
     */
    public static String toHex(byte[] bytes, int i, int end, boolean spaces) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        appendHex(buffer, bytes[i]);
        while (true) {
            int j = i + 1;
            i = j;
            if (j < end) {
                if(spaces)
                    buffer.append(' ');
                appendHex(buffer, bytes[j]);
            } else {
                break;
            }
        }

        return buffer.toString();
    }

    public static String toHex(byte[] array) {
        if (array == null)
            return null;
        return toHex(array, 0, array.length, true);
    }

    public static String toHex(byte byteNum) {
        StringBuffer buffer = new StringBuffer();
        appendHex(buffer, byteNum);
        return buffer.toString();
    }

    /**
     * Every byte is followed by a space, so {0x0A, 0x1F} yields "0A 1F " with a trailing space.
     */
    public static String toHexWithSpaces(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            builder.append(toHex(bytes[i]));
            builder.append(" ");
        }
        return builder.toString();
    }
}
