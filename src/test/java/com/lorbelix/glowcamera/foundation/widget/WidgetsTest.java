/*
 * Tests foundation widgets and a few app widgets by hosting each in a TextActivity created before
 * each test and destroyed after it. The screen is pinned to 360 x 640 dp at mdpi, so dp and px
 * match, and native graphics mode makes drawn pixels real. Helpers do the plumbing: show installs
 * a view as the activity's content, layout forces an exact size, draw renders into a bitmap for
 * pixel checks, touch, tap and drag synthesise gestures, and idle and idleFor drive Robolectric's
 * paused main looper. Rows and Pages are minimal adapters sized so that scroll and offset numbers
 * are predictable.
 */
package com.lorbelix.glowcamera.foundation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.settings.TextActivity;
import com.lorbelix.glowcamera.activity.vo.GetLiveStreamCallback;
import com.lorbelix.glowcamera.anim.SpringInterpolator;
import com.lorbelix.glowcamera.foundation.utils.recyclerview.ItemOffsetDecoration;
import com.lorbelix.glowcamera.foundation.widget.cycleround.ImageCycleView;
import com.lorbelix.glowcamera.foundation.widget.recyclerview.AutoPollRecyclerView;
import com.lorbelix.glowcamera.widget.ClearButtonEditText;
import com.lorbelix.glowcamera.widget.FixSpeedViewPager;
import com.lorbelix.glowcamera.widget.LoadMoreAdapter;
import com.lorbelix.glowcamera.widget.RoundImageView;
import com.lorbelix.glowcamera.widget.VideoPlayerRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The foundation widgets, each hosted in the app's text screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WidgetsTest {
    /**
     * Kept so closeHost can tear the activity down and a test can save its instance state.
     */
    private ActivityController<TextActivity> controller;
    private TextActivity activity;

    @Before
    public void openHost() {
        // setup() drives the activity through create, start and resume, so it is visible before
        // each test begins.
        controller = Robolectric.buildActivity(TextActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeHost() {
        // Destroys each test's host so dialogs and toasts do not carry over into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void toolbarDrawsAndTakesAMenuBeforeSetTitleAndKeepsALayoutTitleAndSubtitle() {
        Toolbar bar = show(new Toolbar(activity));
        bar.setBackgroundColor(Color.WHITE);
        draw(bar);
        // Setting the menu before any title makes its first entry, "Day", the title text.
        bar.setNavigationMenu(Arrays.asList("Day", "Week"));
        assertEquals("Day", text(bar, R.id.tool_bar_title));

        // The colours are Color.GREEN and Color.RED written as ARGB hex, which the later asserts
        // compare against.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.title, "Glow")
                .addAttribute(R.attr.titleTextColor, "#FF00FF00").addAttribute(R.attr.subtitle, "Camera")
                .addAttribute(R.attr.subtitleTextColor, "#FFFF0000").build();
        Toolbar titled = new Toolbar(activity, attrs);
        assertEquals("Glow", titled.getTitle());
        assertEquals("Glow", text(titled, R.id.tool_bar_title));
        assertEquals(Color.GREEN, ((TextView) titled.findViewById(R.id.tool_bar_title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, titled.findViewById(R.id.tool_bar_title).getVisibility());
        assertEquals("Camera", titled.getSubtitle());
        assertEquals("Camera", text(titled, R.id.tool_bar_subtitle));
        assertEquals(Color.RED, ((TextView) titled.findViewById(R.id.tool_bar_subtitle)).getCurrentTextColor());
        assertEquals(View.VISIBLE, titled.findViewById(R.id.tool_bar_subtitle).getVisibility());
    }

    @Test
    public void imageCycleViewAdvancesAndATapReportsItsPage() {
        List<Integer> clicks = new ArrayList<>();
        ImageCycleView cycle = showCycle(clicks);
        // 3700 ms of looper time lets the cycle's timer move to page 1. computeScroll steps the
        // pager's scroller, which the test drives by hand.
        cycle.startImageCycle();
        idleFor(3700);
        cycle.getmAdvPager().computeScroll();
        assertEquals(1, cycle.getmAdvPager().getCurrentItem());
        // A drag with dx 0 is a tap at the centre, and it reports the page now showing, 1.
        drag(cycle, 0);
        assertEquals(Arrays.asList(1), clicks);
    }

    @Test
    public void aBlockedSwipeNeitherMovesTheCycleNorClicksItsPage() {
        List<Integer> clicks = new ArrayList<>();
        ImageCycleView cycle = showCycle(clicks);
        // The test expects a 60 px drag to leave page 0 in place and report no click.
        drag(cycle, 60);
        assertEquals(0, cycle.getmAdvPager().getCurrentItem());
        assertEquals(0, clicks.size());
    }

    @Test
    public void aClearedCycleViewLaysOutAgain() {
        ImageCycleView cycle = showCycle(new ArrayList<>());
        // After clear, a fresh measure and layout at 360 x 300 must complete and leave the pager
        // with no child views.
        cycle.clear();
        layout(cycle, 360, 300);
        assertEquals(0, cycle.getmAdvPager().getChildCount());
    }

    @Test
    public void roundImageViewCutsCornersAndRedrawsItsClipAndBorderOnChange() {
        RoundImageView round = new RoundImageView(activity);
        round.setImageDrawable(new ColorDrawable(Color.BLUE));
        layout(round, 100, 100);
        Bitmap square = draw(round);
        // By default pixel (0, 0) is transparent, so a corner is cut even before setRoundRadius is
        // called, while the centre shows the drawable's blue.
        assertEquals(0, Color.alpha(square.getPixel(0, 0)));
        assertEquals(Color.BLUE, square.getPixel(50, 50));
        // With a 40 px radius, (8, 8) falls outside the rounded corner and stays transparent.
        round.setRoundRadius(40);
        assertEquals(0, Color.alpha(draw(round).getPixel(8, 8)));

        round.setBorderColor(Color.RED);
        round.setBorderWidth(4);
        round.setCircle(true);
        // (12, 12) is inside the 40 px corner and on its border, but outside the circle
        Bitmap circle = draw(round);
        assertEquals(0, Color.alpha(circle.getPixel(12, 12)));
        // (50, 2) sits at the top centre, inside the 4 px border, so it draws red.
        assertEquals(Color.RED, circle.getPixel(50, 2));

        // square corners: the border reaches into the corner it no longer rounds
        round.setCircle(false);
        round.setRoundRadius(0);
        // (1, 1) lies within the 4 px border at a square corner.
        assertEquals(Color.RED, draw(round).getPixel(1, 1));
    }

    @Test
    public void statusBarLayoutPaintsItsStripAndReportsTheKeyboardHeight() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.fitsSystemWindows, "true")
                .addAttribute(R.attr.sbStatusBarColor, "#FF0000FF").build();
        StatusBarConstraintLayout layout = new StatusBarConstraintLayout(activity, attrs);
        // A one-element array lets the anonymous listener write the result back, since captured
        // locals must be effectively final.
        int[] keyboard = {-1};
        layout.setOnSystemSoftKeyboardStatusListener(new StatusBarConstraintLayout.OnSystemSoftKeyboardStatusListener() {
            public void onSystemSoftKeyboardWillChange(StatusBarConstraintLayout l, int height) {
            }

            public void onSystemSoftKeyboardChanged(StatusBarConstraintLayout l, int height) {
                keyboard[0] = height;
            }
        });
        // With no insets applied yet, the first layout reports a keyboard height of 0.
        layout(layout, 360, 640);
        assertEquals(0, keyboard[0]);

        // A top inset of 24 and a bottom inset of 300 are expected to report 300. The strip is
        // painted blue at y 20, inside the 24 px top, and nothing is drawn at y 30.
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 24, 0, 300)).build());
        layout(layout, 360, 640);
        assertEquals(300, keyboard[0]);
        Bitmap drawn = draw(layout);
        assertEquals(Color.BLUE, drawn.getPixel(5, 20));
        assertEquals(0, Color.alpha(drawn.getPixel(5, 30)));

        // the keyboard closes; the navigation bar's bottom inset stays
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 24, 0, 48)).setStableInsets(Insets.of(0, 24, 0, 48)).build());
        layout(layout, 360, 640);
        assertEquals(0, keyboard[0]);
    }

    @Test
    public void aStatusBarLayoutBuiltInCodeUnderAThemeWrapperLaysOutUnderTheBarAndMeasuresItsContent() {
        // Built in code with no attributes. With setLayoutToStatusBar(true) the top inset adds no
        // padding, and the content height is the 640 px screen minus the bar.
        StatusBarConstraintLayout layout = new StatusBarConstraintLayout(new ContextThemeWrapper(activity, R.style.AppTheme));
        layout.setFitsSystemWindows(true);
        layout.setLayoutToStatusBar(true);
        int bar = layout.getStatusBarHeight();
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, bar, 0, 0)).build());
        assertEquals(0, layout.getPaddingTop());
        assertEquals(640 - bar, layout.getActivityContentHeight());
    }

    @Test
    public void alertDialogShowsTitleMessageAndThreeButtonsAndReportsTheClickedOne() {
        List<Integer> clicked = new ArrayList<>();
        AlertDialog dialog = new AlertDialog().setTitle("Photo").setMessage("Pick a source");
        // The listener returns false, and the test expects the dialog to be gone after the click.
        dialog.setButtons("Camera", "Gallery", "Later").setOnButtonClickListener((d, which) -> {
            clicked.add(which);
            return false;
        });
        // show reports whether the dialog was shown. idle runs the fragment transaction so the
        // view exists before it is read.
        assertTrue(dialog.show());
        idle();
        assertEquals("Photo", text(dialog.getView(), R.id.alert_dialog_content_title));
        assertEquals("Pick a source", text(dialog.getView(), R.id.alert_dialog_content_message));
        assertEquals("Later", dialog.getButton(2).getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(2).getVisibility());

        dialog.getButton(2).performClick();
        idle();
        assertEquals(Arrays.asList(2), clicked);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void dialogsPutTheirGivenViewsBackWhenTheirViewIsBuiltAgain() {
        TextView content = new TextView(activity);
        BaseDialog base = new BaseDialog().setContent(content);
        TextView custom = new TextView(activity);
        AlertDialog alert = new AlertDialog().setCustomView(custom);
        for (BaseDialog dialog : Arrays.asList(base, alert)) {
            assertTrue(dialog.show());
            idle();
            FragmentManager manager = activity.getSupportFragmentManager();
            // Detaching and re-attaching rebuilds the fragment's view synchronously through
            // commitNow. The asserts after the loop check that each given view was moved into the
            // rebuilt layout.
            manager.beginTransaction().detach(dialog).commitNow();
            manager.beginTransaction().attach(dialog).commitNow();
            idle();
            assertTrue(dialog.getDialog().isShowing());
        }
        assertEquals(base.getView().findViewById(R.id.face_dream_base_dialog_container), content.getParent());
        assertEquals(alert.getView().findViewById(R.id.alert_dialog_custom_content), custom.getParent());
    }

    @Test
    public void progressDialogShowsItsMessageUntilClosed() {
        ProgressDialog progress = new ProgressDialog().setMessage("Saving");
        assertTrue(progress.show());
        idle();
        assertTrue(progress.getDialog().isShowing());
        assertEquals("Saving", text(progress.getView(), R.id.progress_dialog_text));
        progress.close();
        idle();
        assertFalse(progress.isAdded());
    }

    @Test
    public void aProgressDialogNotShownOverASavedScreenIsLeftAloneByItsTimer() {
        // With the host's state already saved, show returns false. Five seconds of looper time
        // must not add the dialog later.
        controller.saveInstanceState(new Bundle());
        ProgressDialog progress = new ProgressDialog();
        assertFalse(progress.show());
        idleFor(5000);
        assertFalse(progress.isAdded());
    }

    @Test
    public void aSecondToastReplacesTheFirst() {
        // Toast.show replaces the previous toast, so the first one is expected to be cancelled and
        // the second left showing.
        Toast.show("First");
        android.widget.Toast first = ShadowToast.getLatestToast();
        Toast.show("Second");
        android.widget.Toast second = ShadowToast.getLatestToast();
        assertEquals("First", text(first.getView(), R.id.toast_tips));
        assertEquals("Second", text(second.getView(), R.id.toast_tips));
        assertTrue(shadowOf(first).isCancelled());
        assertFalse(shadowOf(second).isCancelled());
    }

    @Test
    public void autoPollRecyclerViewScrollsUntilStopped() {
        AutoPollRecyclerView list = new AutoPollRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // 50 rows of 100 px make 5000 px of content against a 640 px screen, leaving room to
        // scroll.
        list.setAdapter(new Rows(50));
        show(list);
        list.start();
        idleFor(200);
        // Scrolling is timer-driven: the offset grows over 200 ms, and after stop a further 200 ms
        // leaves it unchanged.
        int moved = list.computeVerticalScrollOffset();
        assertTrue(moved > 0);
        list.stop();
        idleFor(200);
        assertEquals(moved, list.computeVerticalScrollOffset());
    }

    @Test
    public void loadMoreAdapterLoadsOnceAtTheEndAndNotAfterItsEnd() {
        // 20 rows of 100 px are followed by the footer at adapter position 20. The second 5000 px
        // scroll, already at the end, must not trigger a second load.
        Rows rows = new Rows(20);
        int[] loads = {0};
        rows.setLoadMoreListener(adapter -> loads[0]++);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(rows);
        show(list);
        scroll(list, 5000);
        scroll(list, 5000);
        assertEquals(1, loads[0]);

        // Once the end status is set, scrolling away and back fires no further load, and the
        // footer shows its end view.
        rows.setLoadStatus(LoadMoreAdapter.STATUS_LOADING_END);
        scroll(list, -300);
        scroll(list, 5000);
        assertEquals(1, loads[0]);
        View foot = list.findViewHolderForAdapterPosition(20).itemView;
        assertEquals(View.VISIBLE, foot.findViewById(R.id.load_more_end).getVisibility());
    }

    @Test
    public void itemOffsetDecorationCentresTheFirstAndLastItems() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.addItemDecoration(new ItemOffsetDecoration(activity, 8, 100));
        // One data row plus the footer means position 1 is the footer and the last item. The outer
        // gaps are 130 px and the gap between the two items is 8 px.
        list.setAdapter(new Rows(1));
        show(list);
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        // (360 px screen - 100 px item) / 2 on the outer side, 8 px inside
        assertEquals(130, manager.getLeftDecorationWidth(manager.findViewByPosition(0)));
        assertEquals(8, manager.getLeftDecorationWidth(manager.findViewByPosition(1)));
        assertEquals(130, manager.getRightDecorationWidth(manager.findViewByPosition(1)));
    }

    @Test
    public void fixSpeedViewPagerTakesItsFixedTimeToTurnAPage() {
        FixSpeedViewPager pager = show(new FixSpeedViewPager(activity));
        pager.setAdapter(new Pages());
        idle();
        // The smooth turn is part-way at 400 ms and finished at 650 ms, when the scroll equals one
        // page width.
        pager.setCurrentItem(1);
        idleFor(400);
        pager.computeScroll();
        assertTrue(pager.getScrollX() > 0 && pager.getScrollX() < pager.getWidth());
        idleFor(250);
        pager.computeScroll();
        assertEquals(pager.getWidth(), pager.getScrollX());
    }

    @Test
    public void clearButtonEditTextEmptiesOnlyWhenItsIconIsTapped() {
        ClearButtonEditText edit = show(new ClearButtonEditText(activity));
        edit.setText("glow");
        // A tap at x 100 leaves the text in place. A tap 5 px inside the right padding, where the
        // clear icon sits, empties the field.
        tap(edit, 100);
        assertEquals("glow", edit.getText().toString());
        tap(edit, edit.getWidth() - edit.getPaddingRight() - 5);
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void videoPlayerRowsCycleThroughTheChannels() throws Exception {
        // Two channels feed three rows, and row 2 is expected to show row 0's colour again.
        ArrayList<GetLiveStreamCallback> channels = new ArrayList<>(Arrays.asList(
                new GetLiveStreamCallback(null, R.drawable.glowcamera_glass_01),
                new GetLiveStreamCallback(null, R.drawable.glowcamera_glass_02)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new VideoPlayerRecyclerAdapter(channels, Glide.with(activity)));
        show(list);
        int[] colours = {0xFFF48FB1, 0xFFCE93D8, 0xFFF48FB1};
        for (int i = 0; i < colours.length; i++) {
            ImageView thumbnail = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
            // Glide loads asynchronously. The loop polls up to 250 times with a 20 ms sleep, about
            // 5 s, idling each time so the main-thread result is delivered.
            for (int wait = 0; wait < 250 && thumbnail.getDrawable() == null; wait++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(colours[i], draw(thumbnail).getPixel(180, 100));
        }
    }

    @Test
    public void springInterpolatorSwingsFasterWithMoreTimesAndSettles() {
        SpringInterpolator spring = new SpringInterpolator();
        int swings = swings(spring);
        spring.setTimes(4);
        assertTrue(swings > 1 && swings(spring) > swings);
        // Every output must stay inside an envelope that falls linearly from 0.4 at v 0 to 0 at v
        // 1, with 1e-4 of float slack.
        for (float v = 0; v <= 1; v += 0.05f) {
            assertTrue(Math.abs(spring.getInterpolation(v)) <= 0.4f * (1 - v) + 1e-4f);
        }
        assertEquals(0f, spring.getInterpolation(1f), 1e-6f);
    }

    /**
     * Counts sign changes between neighbouring samples at i/200 and (i+1)/200 for i from 1 to 199.
     * A negative product means the curve crossed zero between the two samples.
     */
    private static int swings(SpringInterpolator spring) {
        int changes = 0;
        for (int i = 1; i < 200; i++) {
            if (spring.getInterpolation(i / 200f) * spring.getInterpolation((i + 1) / 200f) < 0) changes++;
        }
        return changes;
    }

    private ImageCycleView showCycle(List<Integer> clicks) {
        ImageCycleView cycle = show(new ImageCycleView(activity));
        cycle.setImageResources(new int[]{R.drawable.glowcamera_glass_01, R.drawable.glowcamera_glass_02,
                R.drawable.glowcamera_glass_03}, 0, new ImageCycleView.ImageCycleViewListener() {
            public void into() {
            }

            public void onImageClick(int position, View imageView) {
                clicks.add(position);
            }
        });
        // The idle lets the pager lay out its pages before the test touches it.
        idle();
        return cycle;
    }

    /** A press at the middle, moved right by dx in two steps, then released. */
    private static void drag(View view, int dx) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2f, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(view, MotionEvent.ACTION_UP, x + dx, y);
        // This idle runs whatever the up event posted, such as a click or a page settle.
        idle();
    }

    private static void tap(View view, float x) {
        touch(view, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, x, view.getHeight() / 2f);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events come from a shared pool, so each one is returned after dispatch.
        event.recycle();
    }

    private static void scroll(RecyclerView list, int dy) {
        list.smoothScrollBy(0, dy);
        // 2000 ms of looper time is assumed to be enough for smoothScrollBy to finish before the
        // test asserts.
        idleFor(2000);
    }

    private <V extends View> V show(V view) {
        // Replaces the activity's content each time. The idle lets the layout pass run, so widths
        // and children are valid on return.
        activity.setContentView(view);
        idle();
        return view;
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs force the size whatever the layout params say, and layout places the view
        // at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static Bitmap draw(View view) {
        // ARGB_8888 keeps alpha, and a new bitmap starts fully transparent. Any pixel the view
        // does not paint therefore reads alpha 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // The main looper is paused in these tests. idle runs only tasks due now, while idleFor
        // also advances the clock so delayed tasks fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** 100 x 100 px data rows, then LoadMoreAdapter's footer. */
    private static class Rows extends LoadMoreAdapter<RecyclerView.ViewHolder> {
        /**
         * The number of data rows. LoadMoreAdapter places its footer after them.
         */
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        protected int dataItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Footer rows are built by the base adapter, so its load-more views, including
            // load_more_end, exist.
            if (viewType == VIEW_TYPE_FOOTER) return super.onCreateViewHolder(parent, viewType);
            View row = new View(parent.getContext());
            // A fixed 100 x 100 px size keeps scroll distances and decoration offsets predictable.
            row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }
    }

    /**
     * Three plain pages. Each page is its own key object, which is why isViewFromObject compares
     * by identity.
     */
    private static class Pages extends PagerAdapter {
        public int getCount() {
            return 3;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
