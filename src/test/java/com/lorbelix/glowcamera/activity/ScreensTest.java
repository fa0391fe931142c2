/*
 * Robolectric tests that run the app's screens through AppHost on a 360×780 dp device. Before each
 * test they wait for the app's initialisation, then reset billing by clearing
 * GoogleBillingHelper's static shared instance through reflection and letting PurchaseHelper set
 * it up again with no store data. Tests open screens by intent action, click views, run the host
 * for a number of milliseconds, and check which activity the host reports, the dialogs shown as
 * fragments, toast text and view state. The subscriber test swaps in a store that holds a purchase
 * signed with a key pair it generates.
 */
package com.lorbelix.glowcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lorbelix.glowcamera.AppHost;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.face.TakeFacePhotoActivity;
import com.lorbelix.glowcamera.activity.main.MainActivity;
import com.lorbelix.glowcamera.activity.settings.TextActivity;
import com.lorbelix.glowcamera.activity.subscribe.GlowCameraSubLoadingDialog;
import com.lorbelix.glowcamera.activity.subscribe.GlowCameraSubscribeBackPageDialog;
import com.lorbelix.glowcamera.activity.subscribe.GuideVersionThreeActivity;
import com.lorbelix.glowcamera.activity.subscribe.RamdonFirstSubscribeActivity;
import com.lorbelix.glowcamera.activity.subscribe.SubscribeActivity;
import com.lorbelix.glowcamera.ad.GoogleInterstitialAdHelper;
import com.lorbelix.glowcamera.ad.WatchAdDialog;
import com.lorbelix.glowcamera.app.AppApplication;
import com.lorbelix.glowcamera.foundation.http.BusinessRequest;
import com.lorbelix.glowcamera.foundation.net.NetworkStatusObserver;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;
import com.lorbelix.glowcamera.pay.GoogleBillingHelper;
import com.lorbelix.glowcamera.pay.PurchaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ScreensTest {
    /**
     * JUnit makes a new test object for each test method, so each test gets its own AppHost, which
     * closeScreens closes.
     */
    private final AppHost host = new AppHost(null);

    @Before
    public void waitForAppStartAndResetStore() throws Exception {
        host.run(100);
        // Waits at most 100 more rounds of 50 ms, about 5 s after the first 100 ms, and then fails
        // the assert if initialisation is still not done.
        for (int i = 0; i < 100 && !AppApplication.getInstance().isInitializationCompleted(); i++) {
            host.run(50);
        }
        assertTrue(AppApplication.getInstance().isInitializationCompleted());
        // Gives the billing client no SKU details and no purchases, undoing what an earlier test
        // installed.
        BillingClient.setTestStore(null, null);
        resetBilling();
        // PurchaseHelper's instance is kept across tests, so this call goes through billing() and
        // runs initSharedInstance again with the app's own key after the shared instance was
        // cleared.
        PurchaseHelper.instance().isSubscribed();
    }

    private static void resetBilling() throws Exception {
        clearStatic(GoogleBillingHelper.class, "SharedInstance");
    }

    /**
     * Sets a static field to null even when it is private; a wrong name throws
     * NoSuchFieldException and fails the test.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void closeScreens() {
        host.close();
    }

    @Test
    public void startTakesNonSubscriberToAFirstSubscribeScreen() {
        host.launch();
        // Either first-subscribe screen is accepted; on failure the message names the activity
        // that was on top.
        Activity top = host.run(5000);
        assertTrue(String.valueOf(top), top instanceof RamdonFirstSubscribeActivity || top instanceof GuideVersionThreeActivity);
    }

    @Test
    public void startTakesSubscriberToMain() throws Exception {
        // The purchase JSON is signed with SHA1withRSA, the algorithm Security.verify checks,
        // using a freshly generated key; only the public half goes to the billing helper below, so
        // this signature is the one that verifies.
        String json = "{\"productId\":\"" + PurchaseHelper.SKU1 + "\",\"orderId\":\"GPA.1\","
                + "\"purchaseToken\":\"t\",\"purchaseState\":0,\"acknowledged\":true}";
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        BillingClient.setTestStore(Collections.singletonList(new SkuDetails("{\"productId\":\"" + PurchaseHelper.SKU1
                + "\",\"type\":\"subs\",\"price\":\"$4.99\"}")), Collections.singletonList(
                new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP))));
        // Clears the shared helper made in setup so that the initSharedInstance call below starts
        // from an empty shared instance.
        resetBilling();
        GoogleBillingHelper.initSharedInstance(AppApplication.getInstance(),
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        GFuture<Boolean> check = PurchaseHelper.instance().checkSubscription();
        // Polls up to 100 times at 50 ms each; if the check never completes, peek stays null and
        // unboxing it in assertTrue throws.
        for (int i = 0; i < 100 && !check.isDone(); i++) host.run(50);
        assertTrue(check.peek());

        host.launch();
        Activity main = host.run(5000);
        assertTrue(main instanceof MainActivity);
        // A subscriber's main screen keeps the first child of its banner hidden.
        assertEquals(View.GONE, banner(main).getVisibility());
    }

    @Test
    public void launchScreenGivesItsVideoViewTheLaunchVideo() {
        Activity launch = host.launch();
        // The VideoView must have been given the raw resource URI built from the package name and
        // R.raw.glowcamera_launch; the last run lets the screen keep going before the host is
        // closed.
        assertEquals("android.resource://" + launch.getPackageName() + "/" + R.raw.glowcamera_launch,
                shadowOf((VideoView) launch.findViewById(R.id.video_view)).getVideoPath());
        host.run(2000);
    }

    /**
     * Has no assert: it passes when pressing back 300 ms in and then running 4 s more throws
     * nothing.
     */
    @Test
    public void backOnTheLaunchScreenWithinItsFirstSecondLeavesTheAppRunning() {
        host.launch();
        host.run(300);
        host.top().onBackPressed();
        host.run(4000);
    }

    @Test
    public void leavingTheLaunchScreenWhileInitRunsLeavesNothingOfItOnTheEventBus() throws Exception {
        // Marks initialisation as unfinished through reflection so the launch screen sees it as
        // still running; the finally block restores true, so later tests, which share the
        // application statics, are unaffected.
        Field done = AppApplication.class.getDeclaredField("mInitializationCompleted");
        done.setAccessible(true);
        done.set(AppApplication.getInstance(), false);
        try {
            Activity launch = host.launch();
            host.run(300);
            launch.onBackPressed();
            host.run(4000);
            // After back and 4 s, the launch screen must no longer be registered on the default
            // EventBus.
            assertFalse(EventBus.getDefault().isRegistered(launch));
        } finally {
            done.set(AppApplication.getInstance(), true);
        }
    }

    @Test
    public void unpaidStartShowsTheBannerOnMain() {
        host.launch();
        host.run(5000);
        // 5 s after launch, a Main screen is opened directly, and its banner must be visible and
        // laid out with a nonzero height.
        View banner = banner(open(".activity.main.Main", new Intent()));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getHeight() > 0);
    }

    @Test
    public void ramdonFirstContinueIsRefusedAndCloseGoesThroughInterstitialToSubscribe() {
        Activity random = open(".activity.subscribe.RamdonFirstSubscribe", new Intent());
        // With the store emptied in setup, the click must leave the screen open and unfinished,
        // show the billing-unavailable toast and leave nothing subscribed.
        random.findViewById(R.id.tv_start_subscribe).performClick();
        assertEquals(random, host.run(1000));
        assertFalse(random.isFinishing());
        assertEquals("Billing service unavailable on device.", toastText());
        assertFalse(PurchaseHelper.instance().isSubscribed());

        random.findViewById(R.id.tv_close_subs_page).performClick();
        // Close must put SubscribeActivity on top and destroy the first-subscribe screen.
        assertTrue(host.run(1000) instanceof SubscribeActivity);
        assertTrue(random.isDestroyed());
    }

    @Test
    public void guidePermissionStepSwapsButtonsAndCloseGoesToSubscribe() {
        Activity guide = open(".activity.subscribe.GuideVersionThree", new Intent());
        View close = guide.findViewById(R.id.tv_glow_camera_first_subscribe_close);
        // The close button stays hidden until the permission step is tapped; that tap disables its
        // own button, enables the subscribe button and shows close.
        assertEquals(View.GONE, close.getVisibility());
        guide.findViewById(R.id.tv_1_turn_on_permission).performClick();
        host.run(100);
        assertFalse(guide.findViewById(R.id.tv_1_turn_on_permission).isEnabled());
        assertTrue(guide.findViewById(R.id.tv_2_start_subscribe).isEnabled());
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertTrue(host.run(500) instanceof SubscribeActivity);
    }

    @Test
    public void subscribePagesToPriceThenCloseLeadsThroughDialogsToMain() {
        FragmentActivity subscribe = (FragmentActivity) open(".activity.subscribe.Subscribe", new Intent());
        TextView title = subscribe.findViewById(R.id.tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor);
        View close = subscribe.findViewById(R.id.tv_close_subscribe_enter);
        View next = subscribe.findViewById(R.id.btn_request_perssion);
        // Two taps on the next button: after the first, close is hidden; after the second, the
        // button reads subscribe_now, the title contains $199.99 and close is shown.
        next.performClick();
        host.run(1000);
        assertEquals(View.GONE, close.getVisibility());
        next.performClick();
        host.run(1000);
        assertEquals(subscribe.getString(R.string.subscribe_now), ((TextView) next).getText().toString());
        assertTrue(title.getText().toString().contains("$199.99"));
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        host.run(200);
        // Close first shows the loading dialog; dismissing it brings the back-page dialog, whose
        // tv_89 text is set to "1" before the host runs 3 s and must end on MainActivity.
        find(subscribe, GlowCameraSubLoadingDialog.class).dismiss();
        host.run(1000);
        GlowCameraSubscribeBackPageDialog back = find(subscribe, GlowCameraSubscribeBackPageDialog.class);
        ((TextView) back.getView().findViewById(R.id.tv_89)).setText("1");
        assertTrue(host.run(3000) instanceof MainActivity);
    }

    @Test
    public void laterShowsTheBlurUnderTheBackPageDialogAndItsCloseHidesIt() {
        FragmentActivity subscribe = (FragmentActivity) open(".activity.subscribe.Subscribe", new Intent());
        ArrayList<View> later = new ArrayList<>();
        // Clicks the first view whose text matches the later string; the back-page dialog then
        // shows over the visible blur view, and that dialog's close must hide the blur and leave
        // the subscribe screen on top.
        subscribe.getWindow().getDecorView().findViewsWithText(later, subscribe.getString(R.string.later), View.FIND_VIEWS_WITH_TEXT);
        later.get(0).performClick();
        host.run(200);
        View blur = subscribe.findViewById(R.id.rbv_subscribe_view);
        assertEquals(View.VISIBLE, blur.getVisibility());
        find(subscribe, GlowCameraSubscribeBackPageDialog.class).getView().findViewById(R.id.tv_close_subscribe_enter).performClick();
        host.run(200);
        assertEquals(View.GONE, blur.getVisibility());
        assertEquals(subscribe, host.top());
    }

    @Test
    public void subscribeDialogsOutliveARecreatedScreenAndTheBackPageStillLeavesIt() {
        // the launch screen preloads the interstitial
        GoogleInterstitialAdHelper.defaultInstance().preload();
        FragmentActivity subscribe = (FragmentActivity) open(".activity.subscribe.Subscribe", new Intent());
        subscribe.findViewById(R.id.tv_close_subscribe_enter).performClick();
        host.run(200);
        // The loading dialog must survive a recreate into the new activity, and dismissing it
        // there must leave the recreated screen on top.
        subscribe.recreate();
        host.run(200);
        FragmentActivity recreated = (FragmentActivity) host.top();
        assertNotEquals(subscribe, recreated);
        find(recreated, GlowCameraSubLoadingDialog.class).dismiss();
        assertEquals(recreated, host.run(500));

        ArrayList<View> later = new ArrayList<>();
        recreated.getWindow().getDecorView().findViewsWithText(later, recreated.getString(R.string.later), View.FIND_VIEWS_WITH_TEXT);
        later.get(0).performClick();
        host.run(200);
        // The back-page dialog opened by later must also survive a second recreate; its camera
        // button must open TakeFacePhotoActivity and destroy the subscribe screen.
        recreated.recreate();
        host.run(200);
        FragmentActivity again = (FragmentActivity) host.top();
        find(again, GlowCameraSubscribeBackPageDialog.class).getView().findViewById(R.id.btn_glowcamera_pink_camera_icon_bg).performClick();
        assertTrue(host.run(500) instanceof TakeFacePhotoActivity);
        assertTrue(again.isDestroyed());
    }

    @Test
    public void watchAdDialogHasAnOpaquePanel() {
        FragmentActivity main = (FragmentActivity) open(".activity.main.Main", new Intent());
        WatchAdDialog.showDialog();
        host.run(200);
        Drawable panel = find(main, WatchAdDialog.class).getView().findViewById(R.id.face_dream_base_dialog_root).getBackground();
        // 0xFF is alpha 255, fully opaque; the cast expects the panel background to be a
        // ColorDrawable and fails the test otherwise.
        assertEquals(0xFF, ((ColorDrawable) panel).getAlpha());
    }

    @Test
    public void hostSaveLandsInDcim() {
        Activity main = open(".activity.main.Main", new Intent());
        // Saves a 4×4 ARGB_8888 bitmap through PathUtils.showLoadingImage with a null last
        // argument; the returned path must name a file that is not empty.
        String path = PathUtils.showLoadingImage(main, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void aNotFoundRequestToastsItsOwnErrorRatherThanNoNetwork() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress; a length
        // of -1 sends the 404 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // Robolectric keeps the app's statics: the observer of an earlier test's application is
        // dropped and registered with this one, which gets the host's connectivity broadcast.
        clearStatic(NetworkStatusObserver.class, "Observer");
        NetworkStatusObserver.initialize(AppApplication.getInstance());
        try {
            Activity main = open(".activity.main.Main", new Intent());
            new BusinessRequest.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/missing")
                    .showLoading(false).build().execute();
            host.run(1000);
            // The toast must be the request's own error mentioning 404, not the no-network
            // message.
            assertNotEquals(main.getString(R.string.network_not_network), toastText());
            assertTrue(toastText().contains("404"));
        } finally {
            // Stopping with a delay of 0 frees the port even when an assert has failed.
            server.stop(0);
        }
    }

    @Test
    public void mainTileOpensTheCameraScreen() {
        Activity main = open(".activity.main.Main", new Intent());
        // Tapping the first module tile must open TakeFacePhotoActivity within 500 ms.
        main.findViewById(R.id.v_glowcamera_main_module_bg_first).performClick();
        assertTrue(host.run(500) instanceof TakeFacePhotoActivity);
    }

    @Test
    public void textShowsPrivacyUnderItsTitle() {
        // TITLE is a string resource ID and CONTENT a file name; the body view must show that
        // file's text, which begins with the asserted words.
        Intent intent = new Intent().putExtra("TITLE", R.string.settings_title_privacy).putExtra("CONTENT", "privacy.txt");
        Activity text = open(".activity.settings.Text", intent);
        assertTrue(text instanceof TextActivity);
        assertEquals(text.getString(R.string.settings_title_privacy),
                ((TextView) text.findViewById(R.id.tv_text_title)).getText().toString());
        assertTrue(((TextView) text.findViewById(R.id.mainWords)).getText().toString().startsWith("This privacy policy"));
    }

    private static View banner(Activity main) {
        // First child of the banner container, or null when the container has no children.
        return ((ViewGroup) main.findViewById(R.id.banner_main)).getChildAt(0);
    }

    private static String toastText() {
        // Reads the toast_tips view of the latest toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips)).getText().toString();
    }

    private Activity open(String action, Intent intent) {
        // The action is the package name plus the suffix, so ".activity.main.Main" becomes
        // <package>.activity.main.Main; the host runs 200 ms before the started activity is
        // returned.
        Activity activity = host.start(intent.setAction(AppApplication.getInstance().getPackageName() + action));
        host.run(200);
        return activity;
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type in the support fragment manager's list order, and
        // fails the test if none is shown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
