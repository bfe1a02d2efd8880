package com.obnomex.slide.agentapp.printer.encoding;

import com.obnomex.slide.agentapp.printer.command.PrinterCommand;

public class StringEncoder {
    // Appends a line break and turns the text into printer bytes
    public static byte[] encode(String paramString, byte paramByte1, byte paramByte2, byte paramByte3, byte paramByte4) {
        if (paramString != null && paramString.length() > 0) {
            paramString = paramString + '\n';
            return PrinterCommand.getTextBytes(paramString, 0, paramString.length(), paramByte4, paramByte1, paramByte2, paramByte3);
        }
        return null;
    }
}
