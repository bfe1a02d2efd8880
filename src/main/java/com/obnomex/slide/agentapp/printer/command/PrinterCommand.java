package com.obnomex.slide.agentapp.printer.command;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * ESC/POS commands of the thermal receipt printer.
 */
public class PrinterCommand {

    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;

    public static final byte ALIGN_LEFT = 0;
    public static final byte ALIGN_CENTER = 1;
    public static final byte ALIGN_RIGHT = 2;

    /** Resets the printer to its power-on settings (ESC @). */
    public static final byte[] INIT = {ESC, 0x40};

    /**
     * The characters start..end of the text with its print settings in front: ESC a (alignment
     * 0-2), ESC ! (font: 0 font A, 1 font B, plus 0x08 when bold), GS ! (size: width times in
     * the high nibble, height times in the low nibble, each 0 for normal), then the text in
     * the printer's code page (ISO-8859-1, unknown characters as '?').
     */
    public static byte[] getTextBytes(String text, int start, int end, byte align, byte font, byte bold, byte size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ESC);
        out.write(0x61);
        out.write(align);
        out.write(ESC);
        out.write(0x21);
        out.write((font & 0x01) | (bold != 0 ? 0x08 : 0));
        out.write(GS);
        out.write(0x21);
        out.write(size);
        try {
            byte[] body = text.substring(start, end).getBytes("ISO-8859-1");
            out.write(body, 0, body.length);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
