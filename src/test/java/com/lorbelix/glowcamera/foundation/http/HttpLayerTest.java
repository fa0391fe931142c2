/*
 * Tests the HTTP layer's response handlers, multipart stream upload and failure codes against a
 * loopback HttpServer that is started before each test and stopped after it. Each test builds a
 * request on a BusinessRequest.Builder, points it at a path on that server, names a response
 * handler class and executes it. The test then blocks in BusinessRequestTest.await until the
 * Result recorder holds a success payload or an error. The server chooses its reply from the
 * request path alone. The release latch is the only state shared between the server thread and
 * teardown.
 */
package com.lorbelix.glowcamera.foundation.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorbelix.glowcamera.foundation.net.DefaultRequest;
import com.lorbelix.glowcamera.foundation.net.HttpErrorException;
import com.lorbelix.glowcamera.foundation.net.MSHttpClient;
import com.lorbelix.glowcamera.foundation.net.MSHttpRequest;
import com.lorbelix.glowcamera.foundation.net.MSHttpResponseHandler;
import com.lorbelix.glowcamera.foundation.net.response.BytesResponseHandler;
import com.lorbelix.glowcamera.foundation.net.response.DefaultBase64JsonResponseHandler;
import com.lorbelix.glowcamera.foundation.net.response.DefaultJsonResponseHandler;
import com.lorbelix.glowcamera.foundation.net.response.FileResponseHandler;
import com.lorbelix.glowcamera.foundation.net.response.TextResponseHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The HTTP layer's response handlers, multipart upload and failure codes, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpLayerTest {

    /**
     * The reply body for every path that has no route of its own, and the value the text, bytes
     * and file tests expect back.
     */
    private static final String BODY = "glow camera";

    /**
     * The /slow route blocks on this latch. tearDown counts it down, so a server thread still held
     * there can finish before the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    /**
     * Scheme, loopback host and the port the server actually bound; send appends each test's path
     * to it.
     */
    private String base;

    /** /echo returns the request body, /b64 a Base64 JSON envelope, /500 fails, /slow waits; else BODY. */
    @Before
    public void setUp() throws Exception {
        server = BusinessRequestTest.serve("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is read in full on every path before replying, so /echo can return it
            // unchanged.
            byte[] in = exchange.getRequestBody().readAllBytes();
            // /slow answers only after release, which happens in tearDown. A client whose timeout
            // is shorter than the test therefore always times out. An interrupt is swallowed and
            // the route falls through to an ordinary reply.
            if (path.equals("/slow")) {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
            // /echo sends back the request bytes, /b64 sends a Base64-encoded JSON envelope with
            // status and data fields, and any other path sends BODY.
            byte[] out = path.equals("/echo") ? in : path.equals("/b64")
                    ? Base64.getEncoder().encode("{\"status\":\"1\",\"data\":\"glow\"}".getBytes(UTF_8))
                    : BODY.getBytes(UTF_8);
            // Only /500 gets status 500. Every other path, /slow included, answers 200.
            BusinessRequestTest.reply(exchange, path.equals("/500") ? 500 : 200, out);
        });
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    /**
     * Keeps the success payload in data; the tests read error and uploaded from the inherited
     * recorder state.
     */
    static class Result extends BusinessRequestTest.Recorder {
        Object data;

        @Override
        public void onSuccess(MSHttpRequest request, Object response) {
            data = response;
        }
    }

    /**
     * The handler is passed as a class rather than an instance. The call returns only after await,
     * so every assertion sees a finished request.
     */
    private Result send(DefaultRequest.AbstractBuilder builder, String path,
                        Class<? extends MSHttpResponseHandler> handler) throws InterruptedException {
        Result result = new Result();
        builder.url(base + path).responseHandler(handler).showLoading(false).callback(result).build().execute();
        return BusinessRequestTest.await(result);
    }

    private Result send(String path, Class<? extends MSHttpResponseHandler> handler) throws InterruptedException {
        return send(new BusinessRequest.Builder(), path, handler);
    }

    @Test
    public void textHandlerGivesTheBodyAsAString() throws Exception {
        assertEquals(BODY, send("/text", TextResponseHandler.class).data);
    }

    @Test
    public void bytesHandlerGivesTheRawBody() throws Exception {
        assertArrayEquals(BODY.getBytes(UTF_8), (byte[]) send("/bytes", BytesResponseHandler.class).data);
    }

    @Test
    public void fileHandlerWritesTheBodyToTheGivenFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.txt");
        // saveFileTo directs the body into a file under the app cache dir. The handler then
        // delivers that same File as its data, which the test compares by equality.
        Result result = send(new BusinessRequest.Builder().saveFileTo(file.getPath()), "/file",
                FileResponseHandler.class);
        assertEquals(file, result.data);
        assertEquals(BODY, new String(Files.readAllBytes(file.toPath()), UTF_8));
    }

    @Test
    public void base64JsonHandlerDecodesTheEnvelopeToItsData() throws Exception {
        assertEquals("glow", send("/b64", DefaultBase64JsonResponseHandler.class).data);
    }

    @Test
    public void aStreamPartGoesOutWithItsContentTypeAndUploadProgressReachesOne() throws Exception {
        // The part is an InputStream with its own content type. /echo returns the raw request
        // body, so the part header becomes visible in the response text, and upload progress is
        // expected to end at exactly 1.
        Result result = send(new BusinessRequest.Builder().param("photo",
                new ByteArrayInputStream(BODY.getBytes(UTF_8)), "image/png"), "/echo", TextResponseHandler.class);
        assertTrue((String) result.data, ((String) result.data).contains("Content-Type: image/png"));
        assertEquals(1f, result.uploaded, 0f);
    }

    @Test
    public void aStreamThatHoldsMoreThanItsAvailableBytesGoesOutWhole() throws Exception {
        // SequenceInputStream.available() reports only the current sub-stream's bytes, 5 for "glow
        // ". The test checks that all 11 bytes of "glow camera" still reach the server.
        InputStream stream = new SequenceInputStream(new ByteArrayInputStream("glow ".getBytes(UTF_8)),
                new ByteArrayInputStream("camera".getBytes(UTF_8)));
        Result result = send(new BusinessRequest.Builder().param("photo", stream, "image/png"), "/echo",
                TextResponseHandler.class);
        assertTrue(String.valueOf(result.data), String.valueOf(result.data).contains(BODY));
    }

    @Test
    public void aServerErrorFailsWithItsStatusCodeAndFreesItsConnection() throws Exception {
        // A client of the test's own is used so its connection pool can be inspected afterwards.
        // One idle connection after the 500 means the failed response's connection was returned to
        // the pool.
        MSHttpClient client = new MSHttpClient.Builder().timeout(5).build();
        assertEquals("500", send(new BusinessRequest.Builder().client(client), "/500",
                DefaultJsonResponseHandler.class).error.getErrorCode());
        assertEquals(1, client.getInternalHttpClient().connectionPool().idleConnectionCount());
    }

    @Test
    public void jsonHandlerGivesTheResultFieldOrElseTheWholeObject() throws Exception {
        // The echoed params come back as a JSON object. With no "result" key the handler delivers
        // the whole object; with one, as in the second call, it delivers just that value, "glow".
        Result result = send(new BusinessRequest.Builder().param("name", "result"), "/echo",
                DefaultJsonResponseHandler.class);
        assertEquals("result", ((JSONObject) result.data).getString("name"));
        assertEquals("glow", send(new BusinessRequest.Builder().param("result", "glow"), "/echo",
                DefaultJsonResponseHandler.class).data);
    }

    @Test
    public void aBodyThatIsNotJsonFailsWithTheDataErrorCode() throws Exception {
        // /text replies with plain BODY, which is not JSON. The failure carries the data-error
        // constant as a string.
        assertEquals(String.valueOf(HttpErrorException.ERRCODE_DATA_ERROR),
                send("/text", DefaultJsonResponseHandler.class).error.getErrorCode());
    }

    @Test
    public void aServerThatDoesNotAnswerInTimeFailsWithTheSocketTimeoutCode() throws Exception {
        // A timeout of 1 on this client against /slow, which never answers before teardown, must
        // fail with the socket-timeout code.
        Result result = send(new BusinessRequest.Builder().client(new MSHttpClient.Builder().timeout(1).build()),
                "/slow", DefaultJsonResponseHandler.class);
        assertEquals(String.valueOf(HttpErrorException.ERRCODE_SOCKET_TIMEOUT_ERROR), result.error.getErrorCode());
    }
}
