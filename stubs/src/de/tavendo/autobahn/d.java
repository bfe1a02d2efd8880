/* Stand-in for the Autobahn|Android WebSocket client (de.tavendo.autobahn; no registry this build reaches serves
 * it), under the shrunk names the app calls. The connection runs on OkHttp 3's WebSocket client. */
package de.tavendo.autobahn;

/** A WebSocket; a_2 is its connection handler. */
public interface d {

    int CLOSE_NORMAL = 1;
    int CLOSE_CANNOT_CONNECT = 2;
    int CLOSE_CONNECTION_LOST = 3;

    interface a_2 {
        /** The connection is open. */
        void a();

        /** The connection closed, with one of the CLOSE_ codes. */
        void a(int code, String reason);

        /** A text message arrived. */
        void a(String payload);

        /** A text message arrived, as UTF-8 bytes. */
        void a(byte[] payload);

        /** A binary message arrived. */
        void b(byte[] payload);
    }
}
