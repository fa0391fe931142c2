/*
 * Tests AuthService against a local token server started at the app's configured token URL. With a
 * wrong client secret getAuth yields null, and with the right one it yields a token that a later
 * call replaces with a different one. Each getAuth call is followed by awaitRequests, so the next
 * call reads what the preceding request produced. base64ToBitmap is checked on a real PNG and on
 * text that does not decode; native graphics mode makes Bitmap encoding and decoding produce real
 * pixels.
 */
package com.lorbelix.glowcamera.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.Foundation;
import com.lorbelix.glowcamera.foundation.net.MSHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthServiceTest {

    /** Lets the request started by getAuth() finish and its result reach the main thread. */
    private static void awaitRequests() throws InterruptedException {
        Dispatcher dispatcher = MSHttpClient.defaultClient().getInternalHttpClient().dispatcher();
        // Polls OkHttp's dispatcher for at most 500 × 10 ms, about 5 seconds, until no call is
        // still running.
        for (int i = 0; i < 500 && dispatcher.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, dispatcher.runningCallsCount());
        // Runs the main-thread work that the finished requests posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getAuthHoldsAFreshTokenOnlyWhenTheServerAcceptsTheClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Foundation.shareInstance().setCurrentApplication(app);
        String url = app.getString(R.string.auth_token_url);
        String clientId = app.getString(R.string.auth_client_id);

        // The server expects another secret, so the client's own secret is rejected.
        HttpServer server = TokenServer.start(url, clientId, "another-secret");
        try {
            // Only starts a request; its return value is not checked.
            AuthService.getAuth();
            awaitRequests();
            assertNull(AuthService.getAuth());
            // Waits for the request this call started so it cannot outlive the server being
            // stopped.
            awaitRequests();
        } finally {
            server.stop(0);
        }

        server = TokenServer.start(url, clientId, app.getString(R.string.auth_client_secret));
        try {
            AuthService.getAuth();
            awaitRequests();
            String token = AuthService.getAuth();
            assertNotNull(token);
            awaitRequests();
            // Each accepted request must bring a new token, so the value after one more request
            // differs.
            assertNotEquals(token, AuthService.getAuth());
            awaitRequests();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void base64ToBitmapDecodesAPngAndGivesNullForGarbage() {
        // A 3 × 2 all-red bitmap, so any interior pixel such as (1, 1) must decode as red.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        Bitmap decoded = AuthService.base64ToBitmap(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        assertEquals(3, decoded.getWidth());
        assertEquals(Color.RED, decoded.getPixel(1, 1));
        // Both the literal text "null" and characters outside Base64 must give null instead of
        // throwing.
        assertNull(AuthService.base64ToBitmap("null"));
        assertNull(AuthService.base64ToBitmap("%%not base64%%"));
    }
}
