/*
 * Keeps one Bluetooth SPP link to a receipt printer. connect() opens the socket on its own thread
 * and posts the outcome to the main thread. Each attempt gets a number, and a posted outcome whose
 * number no longer matches attempt is dropped, so cancel() and newer attempts override late
 * results. Once connected, sendData() writes through the socket's stream; a write failure or
 * disconnect() clears socket and out, and isConnected() turns false.
 */
package com.obnomex.slide.agentapp.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The link to a Bluetooth (SPP) receipt printer: connects to a paired device on a background
 * thread, reports the outcome to the listener on the main thread, and writes print bytes to the
 * socket.
 */
public class PrinterConnector {

    /** The Serial Port Profile service that receipt printers offer. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * onStartConnecting, onConnectionCancelled and onDisconnected run on the thread that called
     * connect, cancel, disconnect or sendData; the success and failure of a connect arrive through
     * the main looper.
     */
    public interface ConnectionListener {
        void onStartConnecting();

        void onConnectionSuccess();

        void onConnectionFailed(String error);

        void onConnectionCancelled();

        void onDisconnected();
    }

    private final ConnectionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothSocket socket;
    private OutputStream out;
    private volatile boolean connecting;
    /**
     * Number of the latest connect attempt, raised by connect() and cancel() so that older posted
     * results can tell they are stale.
     */
    private volatile int attempt;
    /**
     * The socket that is still connecting, kept so cancel() can close it from another thread.
     */
    private volatile BluetoothSocket pendingSocket;

    public PrinterConnector(ConnectionListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return socket != null && out != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** Opens the printer's SPP socket; the listener hears success or failure. */
    public void connect(final BluetoothDevice device) throws P25ConnectionException {
        // A second connect() while one is running returns quietly instead of throwing.
        if (connecting) {
            return;
        }
        if (device == null) {
            throw new P25ConnectionException("No printer selected");
        }
        if (isConnected()) {
            throw new P25ConnectionException("Printer already connected");
        }
        connecting = true;
        // Example: after two earlier attempts this one gets id 3; if cancel() runs before its
        // result is posted, attempt becomes 4 and the result for 3 is discarded.
        final int id = ++attempt;
        listener.onStartConnecting();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    pendingSocket = s;
                    // Blocks until connected or failed; closing pendingSocket from cancel() makes
                    // this call throw and take the catch path.
                    s.connect();
                    final BluetoothSocket opened = s;
                    final OutputStream stream = s.getOutputStream();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Stale success: the socket belongs to a cancelled or replaced
                            // attempt, so it is closed rather than kept.
                            if (id != attempt) {
                                closeQuietly(opened);
                                return;
                            }
                            pendingSocket = null;
                            socket = opened;
                            out = stream;
                            connecting = false;
                            listener.onConnectionSuccess();
                        }
                    });
                } catch (final IOException e) {
                    closeQuietly(s);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A stale failure, such as the one cancel() causes by closing the
                            // socket, is not reported, because cancel() has already told the
                            // listener.
                            if (id != attempt) {
                                return;
                            }
                            pendingSocket = null;
                            connecting = false;
                            listener.onConnectionFailed(e.getMessage() == null ? "Connection failed" : e.getMessage());
                        }
                    });
                }
            }
        }, "printer-connect").start();
    }

    /** Stops a connection attempt that has not finished; the listener hears the cancel. */
    public void cancel() {
        if (connecting) {
            connecting = false;
            attempt++;
            closeQuietly(pendingSocket);
            pendingSocket = null;
            listener.onConnectionCancelled();
        }
    }

    public void disconnect() throws P25ConnectionException {
        if (socket == null) {
            throw new P25ConnectionException("Printer not connected");
        }
        BluetoothSocket s = socket;
        // The fields are cleared before close, so even when close throws the connector counts as
        // disconnected, but onDisconnected is then not called.
        socket = null;
        out = null;
        try {
            s.close();
        } catch (IOException e) {
            throw new P25ConnectionException("Failed to close the printer connection", e);
        }
        listener.onDisconnected();
    }

    /** Writes the bytes to the printer as they are. */
    public void sendData(byte[] data) throws P25ConnectionException {
        if (!isConnected()) {
            throw new P25ConnectionException("Printer not connected");
        }
        // A null array is accepted and sends nothing.
        if (data == null) {
            return;
        }
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            // A failed write drops the link: the socket is closed and the listener hears
            // onDisconnected before the exception reaches the caller.
            BluetoothSocket s = socket;
            socket = null;
            out = null;
            closeQuietly(s);
            listener.onDisconnected();
            throw new P25ConnectionException("Failed to send to the printer", e);
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already broken
            }
        }
    }
}
