/*
 * Connects a PrinterConnector to a Robolectric Bluetooth device and waits for the connection by
 * polling while running the paused main looper. It then sends one encoded receipt line and reads
 * the bytes back from the shadow socket's output sink to compare them with what was sent. The
 * listener callbacks are recorded in order, so the test can check the connect and disconnect
 * sequence.
 */
package com.obnomex.slide.agentapp.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.obnomex.slide.agentapp.printer.PrinterConnector;
import com.obnomex.slide.agentapp.printer.encoding.StringEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A receipt line goes out over the Bluetooth socket of the paired printer as ESC/POS bytes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReceiptPrinterTest {

    @Test
    public void receiptLineReachesThePrinterSocket() throws Exception {
        // Each callback appends a label, so toString shows the exact order of events.
        final List<String> events = new ArrayList<String>();
        PrinterConnector printer = new PrinterConnector(new PrinterConnector.ConnectionListener() {
            @Override public void onStartConnecting() { events.add("start"); }
            @Override public void onConnectionSuccess() { events.add("connected"); }
            @Override public void onConnectionFailed(String error) { events.add("failed " + error); }
            @Override public void onConnectionCancelled() { events.add("cancelled"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
        });
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        printer.connect(device);
        // Up to 100 rounds of 20 ms, about two seconds. In PAUSED mode, posted main-looper tasks
        // run only when idle() is called; the sleep gives other threads time to work.
        for (int i = 0; i < 100 && !printer.isConnected(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(printer.isConnected());
        // Only start and connected were reported, with no failure or cancel.
        assertEquals("[start, connected]", events.toString());

        byte[] line = StringEncoder.encode("TOTAL SGD 12.50", (byte) 0, (byte) 1, (byte) 0, (byte) 1);
        printer.sendData(line);

        // The socket the printer got is the Robolectric stand-in; read back what it was sent.
        java.lang.reflect.Field f = PrinterConnector.class.getDeclaredField("socket");
        f.setAccessible(true);
        ShadowBluetoothSocket socket = Shadow.extract((BluetoothSocket) f.get(printer));
        // The sink is an InputStream of every byte written to the socket's output stream.
        InputStream sink = socket.getOutputStreamSink();
        byte[] printed = new byte[line.length];
        int read = 0;
        // A single read may return fewer bytes than asked for, so reading continues until exactly
        // line.length bytes have arrived.
        while (read < printed.length) {
            read += sink.read(printed, read, printed.length - read);
        }
        assertArrayEquals(line, printed);
        // alignment centre, bold, then the text with its line break
        assertEquals(1, printed[2]);
        assertEquals(0x08, printed[5]);
        // The text starts after nine command bytes; ISO-8859-1 maps each byte to one character.
        assertEquals("TOTAL SGD 12.50\n", new String(printed, 9, printed.length - 9, "ISO-8859-1"));

        printer.disconnect();
        // Disconnect's event must be the last one recorded.
        assertEquals("disconnected", events.get(events.size() - 1));
    }
}
