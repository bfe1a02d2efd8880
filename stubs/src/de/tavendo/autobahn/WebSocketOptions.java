/* Stand-in for the Autobahn|Android WebSocket client (de.tavendo.autobahn; no registry this build reaches serves
 * it), under the names the app calls. The connection runs on OkHttp 3's WebSocket client. */
package de.tavendo.autobahn;

/** Connection options. */
public class WebSocketOptions {

    private int socketConnectTimeout = 6000;

    public int getSocketConnectTimeout() {
        return socketConnectTimeout;
    }

    public void setSocketConnectTimeout(int millis) {
        socketConnectTimeout = millis;
    }
}
