/*
 * A ConstraintLayout that lets the window draw behind the system bars, paints its own status bar
 * strip in a chosen colour, and works out the soft keyboard height from window insets. init reads
 * theme and XML colours and, for an Activity context, sets window flags so content extends under
 * the bars. Insets arrive through dispatchApplyWindowInsets, or through fitSystemWindows on KitKat
 * and older, and the amount this view consumed is recorded in mSystemWindowInsets. onDraw fills
 * the top inset with mStatusPaint, and onLayout derives the keyboard height from the recorded
 * bottom inset. The listener is told before and after the children are laid out.
 */
package com.lorbelix.glowcamera.foundation.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.utils.ColorUtil;
import com.lorbelix.glowcamera.foundation.utils.Dimension;
import com.lorbelix.glowcamera.foundation.utils.SystemUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarConstraintLayout extends ConstraintLayout
{

	/**
	 * Its y is the stable bottom inset (the navigation bar), which detectSystemSoftKeyboard takes
	 * from the bottom inset; it stays 0 where insets come through fitSystemWindows.
	 */
	private Point mNavigationKeyboardSize = new Point(0, 0);
	/**
	 * Starts at -1 so the first onLayout always differs from the computed height, which is clamped
	 * to 0 or more, and the listener fires once even when no keyboard is shown.
	 */
	private int mSystemSoftKeyboardHeight = -1;
	private OnSystemSoftKeyboardStatusListener mOnSystemSoftKeyboardStatusListener;

	/**
	 * Its colour fills the top inset in onDraw and also decides the status bar icon mode in
	 * autoStatusBarLightMode.
	 */
	private Paint mStatusPaint;
	private Paint mVirtualKeyboardPaint;
	/**
	 * When true, the status bar height is taken off the top inset so content sits under the bar
	 * and no strip is drawn.
	 */
	private boolean mIsLayoutToStatusBar;
	private int mStatusBarHeight;
	/**
	 * Taken from the theme's windowIsFloating; floating windows never get the strip painted.
	 */
	private boolean mWindowIsFloating;
	private boolean mAutoNavigationBarLightMode = true;
	private boolean mAutoStatusBarLightMode = true;
	/**
	 * Insets this view consumed in the last inset pass; null until the first pass, read through
	 * getSystemWindowInsets.
	 */
	private Rect mSystemWindowInsets;


	public StatusBarConstraintLayout(Context context)
	{
		super(context);
		init(context, null, 0);
	}

	public StatusBarConstraintLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, 0);
	}

	public StatusBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		mStatusPaint = new Paint();
		mStatusPaint.setColor(Color.TRANSPARENT);
		// ViewGroups skip onDraw by default; without this the status strip would never be painted.
		setWillNotDraw(false);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating});
		mWindowIsFloating = typedArray.getBoolean(0, false);
		typedArray.recycle();
		// Cached here because both inset paths subtract it from the top inset.
		mStatusBarHeight = getStatusBarHeight();
		// Views built in code skip colours, the layout listener and window flags; only the
		// floating flag, the status bar height and the transparent paint apply.
		if (attrs == null) return;
		// Theme fallbacks: colorPrimaryDark for the status bar, and navigationBarColor (or
		// colorPrimary before Lollipop) for the navigation bar; missing attributes give 0.
		typedArray = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
		int defaultColorPrimaryDark = typedArray.getColor(0, 0);
		typedArray.recycle();
		typedArray = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
		int colorPrimary = typedArray.getColor(0, 0);
		typedArray.recycle();
		int defaultNavigationBarColor;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			typedArray = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.navigationBarColor});
			defaultNavigationBarColor = typedArray.getColor(0, colorPrimary);
			typedArray.recycle();
		}
		else
		{
			defaultNavigationBarColor = colorPrimary;
		}
		// Values set in XML override the theme defaults read above.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusBarConstraintLayout, defStyle, defStyle);
		int statusBarColor = a.getColor(R.styleable.StatusBarConstraintLayout_sbStatusBarColor, defaultColorPrimaryDark);
		int navBarColor = a.getColor(R.styleable.StatusBarConstraintLayout_sbNavigationBarColor, defaultNavigationBarColor);
		// Besides storing the paint colour, this picks the icon mode when auto mode is on.
		setStatusBarColor(statusBarColor);
		setNavigationBarColor(navBarColor);
		a.recycle();
		addOnLayoutChangeListener(new OnLayoutChangeListener()
		{

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				detectSystemSoftKeyboard(left, top, right, bottom);
			}
		});
		// Window flags change only when the context is an Activity itself; a wrapped context
		// leaves the window as it is.
		if (!(context instanceof Activity)) return;
		Window window = ((Activity)context).getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// With the translucent flags cleared and bar backgrounds drawn in transparent, the
			// window lies under both bars and this view paints the status area itself.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// keep only the current light status bar flag and lay out behind the system bars
			int uiOptions = (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			window.getDecorView().setSystemUiVisibility(uiOptions);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// KitKat has no bar colour API, so translucent flags are what let the window extend
			// under the bars.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	private void setupNavigationBar()
	{
	}

	public boolean isAutoStatusBarLightMode()
	{
		return mAutoStatusBarLightMode;
	}

	public void setAutoStatusBarLightMode(boolean autoLightMode)
	{
		mAutoStatusBarLightMode = autoLightMode;
	}

	public int getStatusBarColor()
	{
		return mStatusPaint.getColor();
	}

	public void setStatusBarColor(int color)
	{
		mStatusPaint.setColor(color);
		// Only the band from the top edge to the top padding is redrawn, which is where the strip
		// lies once insets are applied as padding.
		invalidate(0, 0, getWidth(), getPaddingTop());
		autoStatusBarLightMode();
	}

	public void setStatusBarColorRes(int colorId)
	{
		mStatusPaint.setColor(getContext().getResources().getColor(colorId));
		invalidate(0, 0, getWidth(), getPaddingTop());
		autoStatusBarLightMode();
	}

	private void autoStatusBarLightMode()
	{
		if (!mAutoStatusBarLightMode) return;
		double colorLum = ColorUtil.luminance(mStatusPaint.getColor());
		// A colour whose luminance is above 0.45 gets the light status bar, which means dark
		// icons; at or below it the icons stay light.
		if (colorLum > 0.45F)
		{
			setStatusBarLightMode(true);
		}
		else
		{
			setStatusBarLightMode(false);
		}
	}

	public void setStatusBarLightMode(boolean isLightMode)
	{
		if (!(getContext() instanceof Activity)) return;
		setStatusBarLightMode((Activity)getContext(), isLightMode);
	}

	public static void setStatusBarLightMode(Activity activity, boolean isLightMode)
	{
		Window window = activity.getWindow();
		// Before API 23 there is no platform light-status flag, so a vendor hook is used when
		// SystemUtil detects one; otherwise nothing changes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			if (SystemUtil.isMIUI())
			{
				setStatusBarLightModeWithMIUI(activity, isLightMode);
			}
			else if (SystemUtil.isMeiZu())
			{
				setStatusBarLightModeWithMEIZU(activity, isLightMode);
			}
		}
		else
		{
			View decorView = window.getDecorView();
			// Read-modify-write, so only the light-status bit changes and the other visibility
			// flags stay.
			int ui = decorView.getSystemUiVisibility();
			int uiMask = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			if (isLightMode)
			{
				ui |= uiMask;
			}
			else
			{
				ui &= ~uiMask;
			}
			decorView.setSystemUiVisibility(ui);
		}
	}

	/**
	 * Reads a flag constant from a vendor LayoutParams class by reflection and calls the window's
	 * setExtraFlags(value, mask). Passing 0 clears that bit for light mode, and passing the flag
	 * as value sets it otherwise. Returns true only when every reflective step succeeded; any
	 * exception leaves false.
	 */
	private static boolean setStatusBarLightModeWithMIUI(Activity activity, boolean isLightMode)
	{
		boolean result = false;
		Window window = activity.getWindow();
		if (window != null)
		{
			Class clazz = window.getClass();
			try
			{
				@SuppressLint("PrivateApi")
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				int darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (isLightMode)
				{
					extraFlagField.invoke(window, 0, darkModeFlag);
				}
				else
				{
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
				}
				result = true;
			}
			catch (Exception e)
			{
			}
		}
		return result;
	}

	private static void setStatusBarLightModeWithMEIZU(Activity activity, boolean isLightMode)
	{
		try
		{
			// getMethod throws when the Activity has no such method, and the catch swallows it;
			// the dark-icon argument is the inverse of isLightMode.
			Method method = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
			if (method != null)
			{
				method.invoke(activity, !isLightMode);
			}
		}
		catch (Exception e)
		{
		}
	}

	public boolean isAutoNavgationBarLightMode()
	{
		return mAutoNavigationBarLightMode;
	}

	public void setAutoNavgationBarLightMode(boolean autoLightMode)
	{
		mAutoNavigationBarLightMode = autoLightMode;
	}

	private void autoNavigationBarLightMode()
	{
	}

	public void setNavigationBarLightMode(boolean isLightMode)
	{
		if (!(getContext() instanceof Activity)) return;
		setNavigationBarLightMode((Activity)getContext(), isLightMode);
	}

	public static void setNavigationBarLightMode(Activity activity, boolean isLightMode)
	{
		// SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR needs API 26, so earlier versions do nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
		View decorView = activity.getWindow().getDecorView();
		int ui = decorView.getSystemUiVisibility();
		int uiMask = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
		if (isLightMode)
		{
			ui |= uiMask;
		}
		else
		{
			ui &= ~uiMask;
		}
		decorView.setSystemUiVisibility(ui);
	}

	public void setLayoutToStatusBar(boolean layoutToStatusBar)
	{
		if (layoutToStatusBar == mIsLayoutToStatusBar) return;
		mIsLayoutToStatusBar = layoutToStatusBar;
		// Insets are adjusted only when fitting system windows, so re-requesting them is pointless
		// otherwise; the KitKat branch matches the fitSystemWindows override.
		if (!getFitsSystemWindows()) return;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) requestFitSystemWindows();
		else requestApplyInsets();
	}

	public boolean isLayoutToStatusBar()
	{
		// A window with SYSTEM_UI_FLAG_FULLSCREEN counts as laid out under the status bar even
		// when the flag here is false.
		boolean invalidateWindowSystemUI = (getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
		return mIsLayoutToStatusBar || invalidateWindowSystemUI;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		Rect insets = getSystemWindowInsets();
		int mWidth = getWidth();
		boolean invalidateWindowSystemUI = isLayoutToStatusBar();
		// Drawn only when not under the status bar, fitting system windows, a positive top inset
		// is recorded and the window isn't floating; e.g. top 72 on a 1080 wide view fills 0,0 to
		// 1080,72.
		if (!invalidateWindowSystemUI && getFitsSystemWindows() && insets.top > 0 && !mWindowIsFloating)
		{
			canvas.drawRect(0, 0, mWidth, insets.top, mStatusPaint);
		}
	}

	@Override
	protected boolean fitSystemWindows(Rect insets)
	{
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
		{
			if (getFitsSystemWindows() && isLayoutToStatusBar() && insets.top > 0)
			{
				// E.g. top 63 with a status bar height of 63 becomes 0, so no padding is left for
				// the bar. The copy below is taken before super can change the insets.
				insets.top -= mStatusBarHeight;
			}
			mSystemWindowInsets = new Rect(insets);
			return super.fitSystemWindows(insets);
		}
		else
		{
			// Newer versions record insets in dispatchApplyWindowInsets instead.
			return super.fitSystemWindows(insets);
		}
	}

	@Override
	public WindowInsets dispatchApplyWindowInsets(WindowInsets insets)
	{
		WindowInsets sendInsets;
		// The bottom inset beyond the navigation bar's stable one is the keyboard.
		mNavigationKeyboardSize.y = insets.getStableInsetBottom();
		if (getFitsSystemWindows())
		{
			// when laying out under the status bar, its height is removed from the top inset
			if (isLayoutToStatusBar() && insets.getSystemWindowInsetTop() > 0)
			{
				// E.g. a top inset of 84 with a status bar height of 84 is passed on as 0.
				insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop() - mStatusBarHeight, insets.getSystemWindowInsetRight(),
					insets.getSystemWindowInsetBottom());
			}
			sendInsets = super.dispatchApplyWindowInsets(insets);
			// Consumed amount is what came in minus what super hands back; e.g. bottom 900 in and
			// 0 back records 900, while nothing consumed records 0.
			int left = insets.getSystemWindowInsetLeft() - sendInsets.getSystemWindowInsetLeft();
			int top = insets.getSystemWindowInsetTop() - sendInsets.getSystemWindowInsetTop();
			int right = insets.getSystemWindowInsetRight() - sendInsets.getSystemWindowInsetRight();
			int bottom = insets.getSystemWindowInsetBottom() - sendInsets.getSystemWindowInsetBottom();
			mSystemWindowInsets = new Rect(left, top, right, bottom);
		}
		else
		{
			// Not fitting means no strip and a keyboard height of 0.
			mSystemWindowInsets = new Rect(0, 0, 0, 0);
			sendInsets = super.dispatchApplyWindowInsets(insets);
		}
		return sendInsets;
	}

	/**
	 * onLayout calls WillChange before the children are laid out and Changed after, both with the
	 * new height.
	 */
	public interface OnSystemSoftKeyboardStatusListener
	{
		void onSystemSoftKeyboardWillChange(StatusBarConstraintLayout systemKeyboardLayout, int height);

		void onSystemSoftKeyboardChanged(StatusBarConstraintLayout systemKeyboardLayout, int height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Callbacks fire only when the height differs from the previous layout, and the new value
		// is stored after both have run.
		int keyboard = detectSystemSoftKeyboard(left, top, right, bottom);
		OnSystemSoftKeyboardStatusListener listener = mOnSystemSoftKeyboardStatusListener;
		if (keyboard != mSystemSoftKeyboardHeight && listener != null) listener.onSystemSoftKeyboardWillChange(this, keyboard);
		super.onLayout(changed, left, top, right, bottom);
		if (keyboard != mSystemSoftKeyboardHeight && listener != null) listener.onSystemSoftKeyboardChanged(this, keyboard);
		mSystemSoftKeyboardHeight = keyboard;
	}

	public void setOnSystemSoftKeyboardStatusListener(OnSystemSoftKeyboardStatusListener listener)
	{
		this.mOnSystemSoftKeyboardStatusListener = listener;
	}

	public void setNavigationBarColor(int color)
	{

	}

	public void setNavigationBarColorRes(int colorId)
	{
	}


	/**
	 * Returns the stored instance itself, so changing it alters later reads; without fitting or
	 * before any inset pass a fresh empty rect is returned.
	 */
	private Rect getSystemWindowInsets()
	{
		if (getFitsSystemWindows() && mSystemWindowInsets != null)
		{
			return mSystemWindowInsets;
		}
		return new Rect(0, 0, 0, 0);
	}

	private int detectSystemSoftKeyboard(int l, int t, int r, int b)
	{
		int softKeyboardHeight;
		Rect insets = getSystemWindowInsets();
		// E.g. a recorded bottom of 1000 with a stable bottom of 126 gives 874; with no keyboard,
		// 126 minus 126 gives 0, and a negative result is clamped to 0.
		softKeyboardHeight = insets.bottom - mNavigationKeyboardSize.y;
		if (softKeyboardHeight < 0) softKeyboardHeight = 0;
		return softKeyboardHeight;
	}

	/**
	 * Full screen gives the whole display height; a translucent or layout-fullscreen status bar
	 * subtracts the recorded top inset; otherwise the status bar height, e.g. 2340 minus 84 gives
	 * 2256.
	 */
	public int getActivityContentHeight()
	{
		WindowManager windowManager = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		if (isFullScreen())
		{
			return displayMetrics.heightPixels;
		}
		if (isTranslucentStatus())
		{
			return displayMetrics.heightPixels - getSystemWindowInsets().top;
		}
		return displayMetrics.heightPixels - getStatusBarHeight();
	}

	public boolean isTranslucentStatus()
	{
		// A wrapped context such as ContextThemeWrapper has no window here, as in init.
		if (!(getContext() instanceof Activity)) return false;
		int flagTranslucentStatus = ((Activity)getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		int flagLayoutFullscreen = ((Activity)getContext()).getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		if (flagTranslucentStatus != 0 || flagLayoutFullscreen != 0)
		{
			return true;
		}
		return false;
	}

	public boolean isFullScreen()
	{
		int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if (!(getContext() instanceof Activity)) return false;
		if ((((Activity)getContext()).getWindow().getAttributes().flags & fullScreenFlag) != 0)
		{
			return true;
		}
		return false;
	}

	public int getStatusBarHeight()
	{
		// 20dp is used when the platform status_bar_height dimen isn't found, which getIdentifier
		// reports as 0.
		int mStatusBarHeight = Dimension.dip2px(20, getContext());
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return mStatusBarHeight;
	}
}
