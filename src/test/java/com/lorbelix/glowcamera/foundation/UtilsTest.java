/*
 * Runs each utility against the application that RuntimeEnvironment provides, with native
 * graphics, so bitmaps are really encoded, decoded and drawn and their pixel colours can be read
 * back. Most tests are single calls with exact expected outputs. The file, bitmap and preference
 * tests work in the sandboxed app storage. The timer and keyboard tests build a real AppActivity
 * and drive the main looper by hand.
 */
package com.lorbelix.glowcamera.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorbelix.glowcamera.app.AppActivity;
import com.lorbelix.glowcamera.foundation.utils.FileUtil;
import com.lorbelix.glowcamera.foundation.utils.ImageUtil;
import com.lorbelix.glowcamera.foundation.utils.InputManagerUtil;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;
import com.lorbelix.glowcamera.foundation.utils.SharedPreferencesUtil;
import com.lorbelix.glowcamera.foundation.utils.StringUtil;
import com.lorbelix.glowcamera.foundation.utils.SystemUtil;
import com.lorbelix.glowcamera.foundation.utils.TimeMillsUtil;
import com.lorbelix.glowcamera.foundation.utils.preference.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The foundation's utilities: paths and images, files, strings, preferences, timer, keyboard, system. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    /**
     * Serves as the context for every storage, asset and preference call below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aBitmapSavedUnderPicturesReadsBack() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The helper writes the bitmap into a folder named by the last argument and returns the
        // file path. Decoding it back confirms the width of 30 and red pixels, and the loose
        // thresholds accept small colour shifts from encoding.
        String path = PathUtils.showLoadingImageForBitmapPath(app, bitmap, "Saved");
        assertTrue(path.contains("/Saved/"));
        Bitmap read = BitmapFactory.decodeFile(path);
        assertEquals(30, read.getWidth());
        assertTrue(Color.red(read.getPixel(15, 10)) > 200 && Color.green(read.getPixel(15, 10)) < 50);
    }

    @Test
    public void aBitmapWhoseFolderCannotBeMadeIsNotSaved() throws Exception {
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A plain file already named Blocked stands where the folder would go, so the folder
        // cannot be made and the helper returns null instead of a path.
        assertTrue(new File(pictures, "Blocked").createNewFile());
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        assertNull(PathUtils.showLoadingImageForBitmapPath(app, bitmap, "Blocked"));
    }

    @Test
    public void ensureDirectoryCreatesThenFindsAFolder() {
        String dir = new File(app.getFilesDir(), "a/b").getPath();
        // ensureDirectory returns 2 when it had to create the folder, nested parent included, and
        // 1 when the folder already existed.
        assertEquals(2, PathUtils.ensureDirectory(dir));
        assertEquals(1, PathUtils.ensureDirectory(dir));
        assertTrue(new File(dir).isDirectory());
    }

    @Test
    public void roundCropKeepsTheCentredSquareInACircle() {
        // Builds a 300 by 200 green bitmap whose left 50 columns are red. The centred 200 square
        // covers columns 50 to 249, so even the crop's left edge at x 2 is green.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(wide);
        canvas.clipRect(0, 0, 50, 200);
        canvas.drawColor(Color.RED);
        Bitmap round = ImageUtil.toRoundBitmap(wide);
        assertEquals(200, round.getWidth());
        assertEquals(200, round.getHeight());
        assertEquals(Color.GREEN, round.getPixel(2, 100));
        assertEquals(Color.GREEN, round.getPixel(100, 100));
        // Pixel (5,5) lies about 134 px from the centre (100,100), outside the circle of radius
        // 100, so it is fully transparent.
        assertEquals(0, Color.alpha(round.getPixel(5, 5)));
    }

    @Test
    public void anAssetIsCopiedToAFile() throws Exception {
        File dest = new File(app.getFilesDir(), "privacy-copy.txt");
        // copyAssetFile returns true on success. Comparing with readAssetsFileContent checks that
        // the text arrives unchanged as UTF-8.
        assertTrue(FileUtil.copyAssetFile("privacy.txt", dest.getPath()));
        String text = new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8);
        assertFalse(text.isEmpty());
        assertEquals(FileUtil.readAssetsFileContent("privacy.txt", "UTF-8"), text);
    }

    @Test
    public void aMissingAssetCopiesNothing() {
        File dest = new File(app.getFilesDir(), "none.txt");
        // For a missing asset, it returns false and leaves no destination file behind.
        assertFalse(FileUtil.copyAssetFile("no-such-asset.txt", dest.getPath()));
        assertFalse(dest.exists());
    }

    @Test
    public void isEmptyTakesNullBlankAndTheWordNull() {
        // The literal word null counts as empty, but a single space does not, so no trimming takes
        // place.
        assertTrue(StringUtil.isEmpty(null) && StringUtil.isEmpty("") && StringUtil.isEmpty("null"));
        assertFalse(StringUtil.isEmpty(" "));
    }

    @Test
    public void str2IntParsesOrGivesTheDefault() {
        assertEquals(42, StringUtil.str2Int("42"));
        // A partly numeric or empty string yields the given default rather than a partial parse.
        assertEquals(7, StringUtil.str2Int("4x", 7));
        assertEquals(7, StringUtil.str2Int("", 7));
    }

    @Test
    public void object2FloatParsesOrGivesZero() {
        assertEquals(12.5f, StringUtil.Object2Float("12.5"), 0f);
        // Text that is not a number gives 0 instead of an exception.
        assertEquals(0f, StringUtil.Object2Float("kcal"), 0f);
    }

    @Test
    public void formatDateStringTurnsYearMonthIntoDottedForm() {
        // Six digits, read as year then month, come back with a dot between them.
        assertEquals("2024.03", StringUtil.formatDateString("202403"));
    }

    @Test
    public void joinPutsTheSeparatorBetweenAndSkipsNulls() {
        // A null element contributes nothing, but its separators stay, so a, null, 3 gives a,,3.
        assertEquals("a,,3", StringUtil.join(new Object[]{"a", null, 3}, ','));
    }

    @Test
    public void drListDropsRepeatsKeepingOrder() {
        List<String> list = new ArrayList<>(Arrays.asList("b", "a", "b", "c", "a"));
        // Later repeats are dropped, and the first occurrence of each value keeps its place.
        assertEquals(Arrays.asList("b", "a", "c"), StringUtil.drList(list));
    }

    @Test
    public void isNumberTakesDigitsOnly() {
        // Leading zeros are accepted, and a single non-digit rejects the whole string.
        assertTrue(StringUtil.isNumber("0123"));
        assertFalse(StringUtil.isNumber("12a"));
    }

    @Test
    public void sharedPreferencesUtilKeepsValuesUntilCleared() {
        SharedPreferencesUtil.putStringSp(app, "t", "name", "glow");
        SharedPreferencesUtil.putLongSp(app, "t", "time", 99L);
        assertEquals("glow", SharedPreferencesUtil.getStringSp(app, "t", "name"));
        assertEquals(99L, SharedPreferencesUtil.getLongSp(app, "t", "time"));
        // Clears the whole t preferences group. After that, reads give an empty string and 0.
        SharedPreferencesUtil.deleSp(app, "t");
        assertEquals("", SharedPreferencesUtil.getStringSp(app, "t", "name"));
        assertEquals(0L, SharedPreferencesUtil.getLongSp(app, "t", "time"));
    }

    @Test
    public void preferencesUtilKeepsValuesAndGivesDefaults() {
        // Each put returns true when written, and the && chain stops at the first false.
        assertTrue(PreferencesUtil.putString(app, "s", "v") && PreferencesUtil.putInt(app, "i", 3)
                && PreferencesUtil.putLong(app, "l", 4L) && PreferencesUtil.putFloat(app, "f", 1.5f)
                && PreferencesUtil.putBoolean(app, "b", true));
        assertEquals("v", PreferencesUtil.getString(app, "s"));
        assertEquals(3, PreferencesUtil.getInt(app, "i"));
        assertEquals(4L, PreferencesUtil.getLong(app, "l"));
        assertEquals(1.5f, PreferencesUtil.getFloat(app, "f"), 0f);
        assertTrue(PreferencesUtil.getBoolean(app, "b"));
        // Missing keys give an empty string, -1 for numbers and false for booleans.
        assertEquals("", PreferencesUtil.getString(app, "x"));
        assertEquals(-1, PreferencesUtil.getInt(app, "x"));
        assertEquals(-1L, PreferencesUtil.getLong(app, "x"));
        assertEquals(-1f, PreferencesUtil.getFloat(app, "x"), 0f);
        assertFalse(PreferencesUtil.getBoolean(app, "x"));
    }

    @Test
    public void preferencesUtilKeepsAStringList() {
        PreferencesUtil.putStringList(app, "list", Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), PreferencesUtil.getStringList(app, "list"));
        // A missing key returns the supplied default list.
        assertEquals(Arrays.asList("d"), PreferencesUtil.getStringList(app, "none", new ArrayList<>(Arrays.asList("d"))));
    }

    @Test
    public void timeMillsUtilTicksTheLatestScreensHandlerAboutEverySecond() throws Exception {
        // getInstance binds the timer to an activity and a handler. The first tick reaches the
        // handler as a message whose what is 0.
        ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
        List<Integer> ticks = new ArrayList<>();
        TimeMillsUtil.getInstance(first.get(), new Handler(Looper.getMainLooper(), msg -> ticks.add(msg.what)));
        awaitTick(ticks);
        assertEquals(Arrays.asList(0), ticks);

        // A later screen takes the ticks over, and they go on after the first screen is gone.
        AppActivity later = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Calling getInstance again with a later screen redirects ticks to the new handler, which
        // records 1.
        TimeMillsUtil.getInstance(later, new Handler(Looper.getMainLooper(), msg -> ticks.add(1)));
        // The first activity is destroyed and its last strong local reference is cleared. Running
        // gc until the weak reference empties shows that nothing, the timer included, still holds
        // it strongly.
        WeakReference<AppActivity> gone = new WeakReference<>(first.pause().stop().destroy().get());
        first = null;
        // Lets any work that destroy posted to the main looper finish before collection is tried.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(gone.get());
        ticks.clear();
        // The next tick still arrives after the first screen is collected, now through the later
        // handler.
        awaitTick(ticks);
        assertEquals(Arrays.asList(1), ticks);
        Reference.reachabilityFence(later); // the timer holds its activity weakly
    }

    /**
     * Waits up to about three seconds, 300 rounds of 10 ms, idling the main looper so that a
     * posted tick is delivered. A timeout returns with the list still empty, and the caller's
     * assertion then fails.
     */
    private static void awaitTick(List<Integer> ticks) throws InterruptedException {
        for (int i = 0; i < 300 && ticks.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void popupInputKeyboardFocusesTheFieldAndShowsTheKeyboard() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        EditText field = new EditText(activity);
        // The field must be in the activity's window before it can take focus.
        activity.setContentView(field);
        InputManagerUtil.popupInputKeyboard(field);
        assertTrue(field.hasFocus());
        // Robolectric's InputMethodManager shadow records whether the soft keyboard was asked to
        // show.
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void currentProcessNameIsTheAppsMainProcess() {
        // In the test environment, the current process name equals the package name, which is the
        // name of the app's main process.
        assertEquals(app.getPackageName(), SystemUtil.getCurrentProcessName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void screenSizeIsTheDisplaysInPixels() {
        assertEquals(360, SystemUtil.getScreenWidth());
        assertEquals(640, SystemUtil.getScreenHeight());
    }
}
