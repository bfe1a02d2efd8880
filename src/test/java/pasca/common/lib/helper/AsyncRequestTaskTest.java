/*
 * Starts a JDK HttpServer on the loopback address with a free port. Its /login handler records
 * each request's method, query, body and Authorization header in seen, and replies with fixed
 * JSON. The test configures an AsyncRequestTask, executes it and polls while running the main
 * looper until onResponse fills got. It then checks what the server recorded and the order of the
 * callbacks.
 */
package pasca.common.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.objects.JsonResponse;

/** A request sent by AsyncRequestTask to a loopback server, its JSON answer parsed and delivered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncRequestTaskTest {
    /**
     * Port 0 lets the system pick a free port; the server is created before each test and stopped
     * after it.
     */
    private HttpServer server;
    /**
     * Filled on the server's handler thread and read by the test only after the response has
     * arrived.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            // The body is read until read returns no more bytes.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            // Entries look like "METHOD query body auth"; a missing header is recorded as the text
            // "null".
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + buf.toString("UTF-8") + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] out = "{\"status_code\":3019,\"result\":{\"name\":\"agent\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact length is sent, so the client knows where the body ends.
            exchange.sendResponseHeaders(200, out.length);
            // Closing the response body completes the exchange.
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postIsSentAndItsJsonAnswerReachesOnResponseOnTheMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous class store the response in a final local.
        final JsonResponse[] got = new JsonResponse[1];
        AsyncRequestTask task = new AsyncRequestTask() {
            @Override
            protected void onRequestStart() {
                calls.add("start");
            }

            @Override
            protected void onResponse(JsonResponse response) {
                // Records whether onResponse ran on the main looper's thread.
                calls.add("response:" + (Looper.myLooper() == Looper.getMainLooper()));
                got[0] = response;
            }

            @Override
            protected void onRequestComplete() {
                calls.add("complete");
            }
        };
        // The cast picks the setUrl overload that takes an HttpClientProvider.
        task.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/login", (HttpClientProvider) null);
        task.setMethod("post");
        task.setAuthToken("Bearer t1");
        // The query parameter goes into the URL, and both addParam and addPostParam go into the
        // form body in the order they were added.
        task.addQueryParam("lang", "en");
        task.addParam("userID", "agent1");
        task.addPostParam("amount", 12.50);
        task.execute();

        // Up to 200 rounds of 25 ms, about five seconds, idling the main looper each time so the
        // posted callbacks can run.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // The lower-case "post" arrives as POST, and the double 12.50 is written as 12.5.
        assertEquals("POST lang=en userID=agent1&amount=12.5 Bearer t1", seen.get(0));
        // start comes before the response, and complete comes last.
        assertEquals("[start, response:true, complete]", calls.toString());
        assertEquals(200, got[0].getStatusCode());
        assertTrue(got[0].getOk());
        // getJson gives the parsed body, so its fields can be read directly.
        assertEquals(3019, got[0].getJson().getInt("status_code"));
        assertEquals("agent", got[0].getJson().getJSONObject("result").getString("name"));
    }
}
