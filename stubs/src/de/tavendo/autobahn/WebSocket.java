/* Stand-in for the Autobahn|Android WebSocket client (de.tavendo.autobahn; no registry this build reaches serves
 * it), under the names the app calls. The connection runs on OkHttp 3's WebSocket client. */
package de.tavendo.autobahn;

/** A WebSocket; ConnectionHandler is its connection handler. */
public interface WebSocket {

    int CLOSE_NORMAL = 1;
    int CLOSE_CANNOT_CONNECT = 2;
    int CLOSE_CONNECTION_LOST = 3;

    interface ConnectionHandler {
        /** The connection is open. */
        void onOpen();

        /** The connection closed, with one of the CLOSE_ codes. */
        void onClose(int code, String reason);

        /** A text message arrived. */
        void onTextMessage(String payload);

        /** A text message arrived, as UTF-8 bytes. */
        void onRawTextMessage(byte[] payload);

        /** A binary message arrived. */
        void onBinaryMessage(byte[] payload);
    }
}
