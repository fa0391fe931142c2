package com.lorbelix.glowcamera;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import tokenserver.TokenServer;

/**
 * The start command (see README): runs the app under Robolectric, its host here, with the token
 * server stand-in on loopback, printing each screen it reaches and saving its window under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The token server gets the same URL, client id and secret the app reads from its
        // resources. It starts before the app launches, so it is there for the app's first
        // request.
        TokenServer.start(app.getString(R.string.auth_token_url), app.getString(R.string.auth_client_id),
                app.getString(R.string.auth_client_secret));
        // The path is relative to the working directory.
        AppHost host = new AppHost(new File("target/screens"));
        host.launch();
        // This is 15 seconds of main-looper time, run as 300 steps of 50 ms.
        host.run(15000);
    }
}
