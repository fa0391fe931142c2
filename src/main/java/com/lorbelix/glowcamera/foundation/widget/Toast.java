/*
 * Shows short toasts with a custom layout over the top activity, replacing any toast still
 * tracked. Every show overload ends in the String version, which drops the message when there is
 * no top activity or a BaseActivity isn't resumed. Off the main thread it reposts itself to the UI
 * thread, so the singleton and makeToast run only on the main thread. makeToast cancels the
 * previous toast and shows a new one, which it tracks for 2000 ms.
 */
package com.lorbelix.glowcamera.foundation.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.Foundation;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.utils.SystemUtil;

public class Toast
{

	/**
	 * Created lazily without locking; it is reached only from the main thread.
	 */
	private static Toast sToastInstance;
	private android.widget.Toast mLastToast;
	/**
	 * Drops the reference after 2000 ms so that a later show doesn't cancel a toast that is
	 * already gone.
	 */
	private Runnable mClearToastRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mLastToast = null;
		}
	};

	private Toast()
	{
	}

	private static Toast shareInstance()
	{
		if (sToastInstance == null)
		{
			sToastInstance = new Toast();
		}
		return sToastInstance;
	}

	public static void show(int stringResourceId)
	{
		// Bottom-centred and lifted by 40% of the screen height, e.g. 800 px on a 2000 px screen.
		show(stringResourceId, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (SystemUtil.getScreenHeight() * 0.4f));
	}

	public static void show(String message)
	{
		show(message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (SystemUtil.getScreenHeight() * 0.4f));
	}


	public static void show(int stringResourceId, int gravity, int xOffset, int yOffset)
	{
		show(Foundation.shareInstance().currentApplication().getString(stringResourceId), gravity, xOffset, yOffset);
	}

	public static void show(final String message, final int gravity, final int xOffset, final int yOffset)
	{
		Activity activity = ActivityManager.getActivityManager().getTopActivity();
		if (activity == null) return;
		if (activity instanceof BaseActivity && !((BaseActivity)activity).isResumed2()) return;
		if (Looper.getMainLooper() != Looper.myLooper())
		{
			if (activity != null)
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						show(message, gravity, xOffset, yOffset);
					}
				});
			return;
		}
		// The text is set after makeToast has already shown the toast; the TextView belongs to the
		// shown view, so the message still appears.
		shareInstance().makeToast(activity, gravity, xOffset, yOffset).setText(message);
	}



	private TextView makeToast(Context context, int gravity, int xOffset, int yOffset)
	{
		if (mLastToast != null)
		{
			mLastToast.cancel();
			mLastToast = null;
		}
		final View toastLayout = LayoutInflater.from(context).inflate(R.layout.face_dream_widget_toast_tips, null);
		TextView textView = (TextView) toastLayout.findViewById(R.id.toast_tips);
		android.widget.Toast toast = new android.widget.Toast(context);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.setDuration(android.widget.Toast.LENGTH_SHORT);
		toast.setView(toastLayout);
		toast.show();
		mLastToast = toast;
		// Removing the pending clear before reposting restarts the 2000 ms window for the newest
		// toast.
		GlobalThreadQueue.shareInstance().removeFromMain(mClearToastRunnable);
		GlobalThreadQueue.shareInstance().postToMain(mClearToastRunnable, 2000);
		return textView;
	}

}
