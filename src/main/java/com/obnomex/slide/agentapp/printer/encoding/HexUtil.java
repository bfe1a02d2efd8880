package com.obnomex.slide.agentapp.printer.encoding;

public class HexUtil {
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] SPACES = new char[]{' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};

    public static char hexDigit(int digit) {
        return HEX_DIGITS[(digit & 0xF)];
    }

    private static void appendHex(StringBuffer paramStringBuffer, byte paramByte) {
        paramStringBuffer.append(hexDigit(paramByte >> 4));
        paramStringBuffer.append(hexDigit(paramByte));
    }

    public static String toHex(byte[] paramArrayOfByte, int i, int offset, boolean spaces) {
        if (paramArrayOfByte == null) {
            return null;
        }
        if (paramArrayOfByte.length == 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        appendHex(buffer, paramArrayOfByte[i]);
        while (true) {
            int j = i + 1;
            i = j;
            if (j < offset) {
                if(spaces)
                    buffer.append(' ');
                appendHex(buffer, paramArrayOfByte[j]);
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

    public static String toHexWithSpaces(byte[] arrayOfByte) {
        StringBuilder localStringBuilder = new StringBuilder();
        for (int i = 0; i < arrayOfByte.length; i++) {
            localStringBuilder.append(toHex(arrayOfByte[i]));
            localStringBuilder.append(" ");
        }
        return localStringBuilder.toString();
    }
}
