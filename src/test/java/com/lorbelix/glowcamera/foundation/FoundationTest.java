/*
 * Exercises the foundation layer: GFuture completion and chaining, the worker queue that hands
 * results back to the main thread, starting an activity by action, and the repeat-tap guard. The
 * thread and tap tests drive the main looper by hand through Robolectric's shadow, because posted
 * work runs only when the looper is idled. The future tests set results directly and need no
 * looper. A plain Application replaces the app's own, and the action test registers it with
 * Foundation before starting anything.
 */
package com.lorbelix.glowcamera.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;
import com.lorbelix.glowcamera.foundation.thread.BackgroundTask;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationTest {

    @Test
    public void futureCompletesOnceAndRunsListenersOfItsOutcome() {
        GFuture<String> future = new GFuture<>();
        List<String> calls = new ArrayList<>();
        // Each add returns the future itself, so the listeners chain in one expression.
        future.addSuccessfulListener(f -> calls.add("success " + f.peek()))
                .addErrorListener(f -> calls.add("error"))
                .addCompletedListener(f -> calls.add("completed"));

        // The first outcome wins. A later error or cancel returns false and changes nothing.
        assertTrue(future.setResultWithSuccessful("a"));
        assertFalse(future.setResultWithError(new Exception()));
        assertFalse(future.cancel(true));
        assertTrue(future.isDone() && future.isSuccessful() && !future.isCancelled());
        // Listeners added after completion run at once only if they match the outcome, so late
        // success runs and late error does not. The completed listener runs after the success
        // listener.
        future.addSuccessfulListener(f -> calls.add("late"));
        future.addErrorListener(f -> calls.add("late error"));
        assertEquals(List.of("success a", "completed", "late"), calls);

        GFuture<String> cancelled = new GFuture<>();
        // Cancelling an unfinished future succeeds. Afterwards a result is refused and peek stays
        // null.
        assertTrue(cancelled.cancel(false));
        assertTrue(cancelled.isCancelled());
        assertFalse(cancelled.setResultWithSuccessful("b"));
        assertNull(cancelled.peek());
    }

    @Test
    public void chainingCarriesSuccessThroughAndErrorsAndCancelsStraight() {
        GFuture<Integer> source = new GFuture<>();
        GFuture<String> next = new GFuture<>();
        // afterCompletion returns the target future and feeds it the mapped value, so 3 becomes
        // v3.
        assertSame(next, source.afterCompletion(next, value -> "v" + value));
        source.setResultWithSuccessful(3);
        assertEquals("v3", next.peek());

        GFuture<Integer> failing = new GFuture<>();
        GFuture<String> afterError = new GFuture<>();
        // An error skips the mapper and reaches the target as the very same exception object.
        failing.afterCompletion(afterError, value -> "never");
        Exception error = new Exception("boom");
        failing.setResultWithError(error);
        assertSame(error, afterError.getError());

        GFuture<Integer> first = new GFuture<>();
        GFuture<String> inner = new GFuture<>();
        GFuture<String> result = new GFuture<>();
        // afterCompletionNext hands back a future that follows inner, and that future is piped
        // into result. So result stays open after first succeeds, and it is cancelled when inner
        // is.
        first.afterCompletionNext(result, value -> inner).afterCompletion(result, value -> value);
        first.setResultWithSuccessful(1);
        assertFalse(result.isDone());
        inner.setResultWithCanceled();
        assertTrue(result.isCancelled());
    }

    @Test
    public void backgroundTaskRunsOnWorkerThenPostsResultToMain() throws Exception {
        // The latch shows that the background body ran. The arrays let the anonymous task write
        // out its threads and value, since captured locals must be effectively final.
        CountDownLatch worked = new CountDownLatch(1);
        Thread[] threads = new Thread[2];
        String[] result = new String[1];
        GlobalThreadQueue.shareInstance().postToWork("arg", new BackgroundTask<String, String>() {
            @Override
            protected String doInBackground(String arg) {
                threads[0] = Thread.currentThread();
                worked.countDown();
                return arg + " done";
            }

            @Override
            protected void onPostExecute(String value) {
                threads[1] = Thread.currentThread();
                result[0] = value;
            }
        });
        // onPostExecute arrives through the main looper, so the loop idles it up to 50 times at 20
        // ms until the value appears.
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("arg done", result[0]);
        assertFalse(threads[0] == Looper.getMainLooper().getThread());
        assertSame(Looper.getMainLooper().getThread(), threads[1]);
    }

    @Test
    public void startWithActionReachesTheManifestActivityOfARelativeAction() {
        Application app = RuntimeEnvironment.getApplication();
        Foundation.shareInstance().setCurrentApplication(app);
        // A relative action that starts with a dot gets the package name put in front of it. The
        // intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a
        // non-activity context such as the application.
        ActivityManager.getActivityManager().startWithAction(".activity.main.Main");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lorbelix.glowcamera.activity.main.Main", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Resolving through the package manager shows that the manifest declares an activity for
        // that action, here MainActivity.
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));
        assertEquals("com.lorbelix.glowcamera.activity.main.MainActivity",
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void fastMultiClickCatchesARepeatTapOnTheSameView() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The first call primes the guard, so an immediate repeat counts as a fast click even for
        // a null view.
        BaseActivity.isFastMultiClick(null);
        assertTrue(BaseActivity.isFastMultiClick(null));
        // A different view from the last tap is not a repeat, but tapping it again at once is.
        assertFalse(BaseActivity.isFastMultiClick(view));
        assertTrue(BaseActivity.isFastMultiClick(view));
        // idleFor moves Robolectric's clock one second forward, long enough for the guard to
        // lapse.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(BaseActivity.isFastMultiClick(view));
    }
}
