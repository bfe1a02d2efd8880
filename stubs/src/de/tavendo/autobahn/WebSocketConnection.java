/* Stand-in for the Autobahn|Android WebSocket client (de.tavendo.autobahn; no registry this build reaches serves
 * it), under the names the app calls. The connection runs on OkHttp 3's WebSocket client. */
package de.tavendo.autobahn;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import java.security.KeyStore;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** A WebSocket connection: isConnected(), connect(uri, ...), sendTextMessage(text), disconnect(). */
public class WebSocketConnection implements de.tavendo.autobahn.WebSocket {

    private SSLContext sslContext;
    private volatile WebSocket socket;
    private volatile boolean connected;
    private volatile boolean closing;

    /** The TLS context that wss:// connections use. */
    public void setSSLContext(SSLContext context) {
        sslContext = context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(String uri, String[] subprotocols, final de.tavendo.autobahn.WebSocket.ConnectionHandler handler, WebSocketOptions options) throws WebSocketException {
        if (connected) {
            throw new WebSocketException("already connected");
        }
        if (uri == null || !(uri.startsWith("ws://") || uri.startsWith("wss://"))) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(options == null ? 6000 : options.getSocketConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS);
        if (sslContext != null && uri.startsWith("wss://")) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
            } catch (Exception ex) {
                throw new WebSocketException("TLS setup failed", ex);
            }
        }
        Request.Builder request = new Request.Builder().url(uri.replaceFirst("^ws", "http"));
        if (subprotocols != null && subprotocols.length > 0) {
            request.header("Sec-WebSocket-Protocol", String.join(",", subprotocols));
        }
        closing = false;
        socket = builder.build().newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                handler.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Text always goes to onTextMessage and onRawTextMessage is never called, whereas
                // Autobahn hands raw UTF-8 to onRawTextMessage when receiveTextMessagesRaw is set
                // in the options.
                handler.onTextMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                handler.onBinaryMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected = false;
                handler.onClose(closing ? CLOSE_NORMAL : CLOSE_CONNECTION_LOST, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                boolean wasConnected = connected;
                connected = false;
                handler.onClose(wasConnected ? CLOSE_CONNECTION_LOST : CLOSE_CANNOT_CONNECT, String.valueOf(t.getMessage()));
            }
        });
    }

    public void sendTextMessage(String payload) {
        WebSocket s = socket;
        if (s != null) {
            s.send(payload);
        }
    }

    public void disconnect() {
        WebSocket s = socket;
        if (s != null) {
            closing = true;
            s.close(1000, null);
        }
    }
}
