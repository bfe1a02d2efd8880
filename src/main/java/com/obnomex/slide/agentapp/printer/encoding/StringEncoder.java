package com.obnomex.slide.agentapp.printer.encoding;

import com.obnomex.slide.agentapp.printer.command.PrinterCommand;

public class StringEncoder {
    // Appends a line break and turns the text into printer bytes
    public static byte[] encode(String text, byte font, byte bold, byte size, byte align) {
        if (text != null && text.length() > 0) {
            text = text + '\n';
            return PrinterCommand.getTextBytes(text, 0, text.length(), align, font, bold, size);
        }
        return null;
    }
}
