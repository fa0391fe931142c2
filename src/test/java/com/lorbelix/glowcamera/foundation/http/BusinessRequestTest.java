/*
 * Sends real HTTP requests through BusinessRequest and DefaultRequest to a loopback HttpServer. It
 * checks method, query and body encoding, delivery on the main thread, scheme failover across
 * hosts, and the error reported for a refused connection. setUp starts an echo server on a free
 * port and tearDown stops it. Callbacks land in a Recorder, and await idles the main looper until
 * onFinally sets finished. The scheme tests change the table shared through
 * BusinessRequest.setSchemes.
 */
package com.lorbelix.glowcamera.foundation.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.Foundation;
import com.lorbelix.glowcamera.foundation.net.DefaultRequest;
import com.lorbelix.glowcamera.foundation.net.HttpCallbackEmptyImplements;
import com.lorbelix.glowcamera.foundation.net.HttpErrorException;
import com.lorbelix.glowcamera.foundation.net.MSHttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessRequestTest {

    private HttpServer server;
    private String base;

    /** Echoes method, raw query and body as JSON, only under /b/. */
    @Before
    public void setUp() throws Exception {
        // The handler runs on the server's own thread. JSONObject.put declares the checked
        // JSONException, which the handler cannot throw, so it is wrapped. When a request has no
        // query, getRawQuery is null and String.valueOf turns it into the text null.
        server = serve("/b/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out;
            try {
                out = new JSONObject().put("method", exchange.getRequestMethod())
                        .put("query", String.valueOf(exchange.getRequestURI().getRawQuery()))
                        .put("body", body).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            reply(exchange, 200, out);
        });
        // serve bound port 0, so the port the OS chose is read back here to build the base URL.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Makes the test application current and starts a loopback server with one context. */
    static HttpServer serve(String context, HttpHandler handler) throws IOException {
        // Registers the test application with Foundation before any server starts or any request
        // is built.
        Foundation.shareInstance().setCurrentApplication(RuntimeEnvironment.getApplication());
        // Port 0 takes a free loopback port, and a backlog of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(context, handler);
        server.start();
        return server;
    }

    static void reply(HttpExchange exchange, int status, byte[] out) throws IOException {
        // Sends the exact body length as the content length before writing. close then ends the
        // exchange.
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Collects each callback's outcome. Only onSuccess records its thread, so the tests can show
     * delivery on the main looper.
     */
    static class Recorder extends HttpCallbackEmptyImplements {
        JSONObject json;
        boolean onMainThread;
        HttpErrorException error;
        float uploaded;
        boolean finished;

        @Override
        public void onSuccess(MSHttpRequest request, Object response) {
            json = (JSONObject) response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(MSHttpRequest request, HttpErrorException e, Object extra) {
            error = e;
        }

        @Override
        public void onUpProgress(MSHttpRequest request, long bytesDone, long totalBytes, float percent, long speed) {
            // Keeps only the latest percent, so a completed upload leaves 1.
            uploaded = percent;
        }

        @Override
        public void onFinally(MSHttpRequest request) {
            finished = true;
        }
    }

    private static Recorder send(String url, int method) throws InterruptedException {
        Recorder recorder = new Recorder();
        // Each call builds a fresh request with one name=glow parameter and the loading indicator
        // turned off.
        new BusinessRequest.Builder().url(url).method(method).param("name", "glow")
                .showLoading(false).callback(recorder).build().execute();
        return await(recorder);
    }

    /** Idles the main looper until the request's finally has run. */
    static <R extends Recorder> R await(R recorder) throws InterruptedException {
        // Bounded at about five seconds. The assertion fails the test if onFinally never ran.
        for (int i = 0; i < 500 && !recorder.finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(recorder.finished);
        return recorder;
    }

    @Test
    public void getAndPostDeliverTheJsonOnTheMainThread() throws Exception {
        Recorder get = send(base + "/b/echo", MSHttpRequest.GET);
        assertTrue(get.onMainThread);
        assertEquals("GET", get.json.getString("method"));
        // For GET, the parameter goes into the query string.
        assertEquals("name=glow", get.json.getString("query"));

        Recorder post = send(base + "/b/echo", MSHttpRequest.POST);
        assertTrue(post.onMainThread);
        assertEquals("POST", post.json.getString("method"));
        // For POST, the parameter goes into a JSON body instead, which parses back to name glow.
        assertEquals("glow", new JSONObject(post.json.getString("body")).getString("name"));
        // Upload progress is reported for the POST body and ends at 1.
        assertEquals(1f, post.uploaded, 0f);
    }

    @Test
    public void aGetSentTwiceCarriesItsEncodedQueryOnce() throws Exception {
        Recorder recorder = new Recorder();
        // Executing the same request object twice checks that the query is rebuilt each time and
        // not appended again. Space becomes %20, & becomes %26 and = becomes %3D.
        MSHttpRequest request = new DefaultRequest.DefaultBuilder().url(base + "/b/echo").method(MSHttpRequest.GET)
                .param("name", "a b&c=d").showLoading(false).callback(recorder).build();
        request.execute();
        assertEquals("name=a%20b%26c%3Dd", await(recorder).json.getString("query"));
        // Resets the flag so that await waits for the second run rather than returning at once.
        recorder.finished = false;
        request.execute();
        assertEquals("name=a%20b%26c%3Dd", await(recorder).json.getString("query"));
    }

    @Test
    public void aSchemeWithOnlyBlankHostsKeepsTheGivenUrl() throws Exception {
        BusinessRequest.setSchemes(new JSONObject().put("http://", new JSONArray().put("")));
        try {
            assertEquals("name=glow", send(base + "/b/echo", MSHttpRequest.GET).json.getString("query"));
        } finally {
            // Puts back an empty scheme table so later tests start without this entry.
            BusinessRequest.setSchemes(new JSONObject());
        }
    }

    @Test
    public void a404FailsOverToTheSchemesNextHost() throws Exception {
        // The failover scheme lists two hosts. The one under /a matches no server context, so
        // HttpServer answers 404 and the request moves on to the /b host, which reaches the echo.
        BusinessRequest.setSchemes(new JSONObject().put("failover://",
                new JSONArray().put(base + "/a").put(base + "/b")));
        Recorder recorder = send("failover://echo", MSHttpRequest.GET);
        assertNull(recorder.error);
        assertEquals("GET", recorder.json.getString("method"));
    }

    @Test
    public void aRefusedConnectionFailsWithTheConnectExceptionCode() throws Exception {
        int port;
        // Opening and then closing a socket on port 0 gives a port with nothing listening on it,
        // so the request's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Recorder recorder = send("http://127.0.0.1:" + port + "/b/echo", MSHttpRequest.GET);
        // The error code is compared as the string form of the numeric constant, and the message
        // must equal the app's connect-failure string resource.
        assertEquals(String.valueOf(HttpErrorException.ERRCODE_CONNECT_EXCEPTION), recorder.error.getErrorCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_connect_exception),
                recorder.error.getMessage());
    }
}
