/* Stand-in for the Autobahn|Android WebSocket client (de.tavendo.autobahn; no registry this build reaches serves
 * it), under the names the app calls. The connection runs on OkHttp 3's WebSocket client. */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
