/*
 * A DialogFragment that shows a centered, content-sized progress dialog with an optional message,
 * a transparent window background and no dimming behind it. Callers chain setMessage and
 * setCancelListener, then call show(), which finds the top activity through ActivityManager and
 * adds the fragment to that activity's support FragmentManager. The layout id is kept across
 * recreation through the saved-instance Bundle. onCreateView fills in the message, and onStart
 * applies the cancel flags and window attributes before the base class starts the dialog. close()
 * dismisses with state loss allowed, and onPause calls it when close-on-pause is set.
 */
package com.lorbelix.glowcamera.foundation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;

public class ProgressDialog extends DialogFragment {
    private int mResId;
    private static final String KEY_LAYOUT_RES_ID = "LAYOUT_RES_ID";

    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside;
    private boolean mCloseOnPause;
    private CharSequence mMessage;
    private TextView mTextView;
    private int mMessageResId;
    private DialogInterface.OnCancelListener mListener;
    private Runnable mAutoClose;

    public ProgressDialog(int layoutResId, int themeResId) {
        initProgressDialog(layoutResId, themeResId);
    }

    public ProgressDialog() {
        this(0, 0);
    }

    /**
     * A zero for either id means "use the default": a layout of 0 takes getDefaultLayout() and a
     * theme of 0 takes getDefaultTheme(), which subclasses can override. This runs from the
     * constructor, so an override runs before the subclass's own field initializers.
     */
    protected void initProgressDialog(int layoutResId, int themeResId) {
        if (layoutResId != 0) {
            mResId = layoutResId;
        } else {
            mResId = getDefaultLayout();
        }

        if (themeResId == 0) {
            setStyle(STYLE_NORMAL, getDefaultTheme());
        } else {
            setStyle(STYLE_NORMAL, themeResId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a nonzero saved id replaces mResId. A fragment that the framework recreates through
        // the no-arg constructor would otherwise fall back to the default layout instead of the
        // custom one it was built with.
        if (savedInstanceState != null) {
            int resId = savedInstanceState.getInt(KEY_LAYOUT_RES_ID);
            if (resId != 0) {
                mResId = resId;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES_ID, mResId);
        super.onSaveInstanceState(outState);
    }

    /**
     * If the view exists, the text changes at once; otherwise the value is kept for onCreateView.
     * There, a nonzero mMessageResId wins over mMessage, even when this setter was called later.
     */
    public ProgressDialog setMessage(CharSequence message) {
        mMessage = message;
        if (mTextView != null) {
            mTextView.setText(mMessage);
        }
        return this;
    }

    public ProgressDialog setMessage(int resId) {
        mMessageResId = resId;
        if (mTextView != null) {
            mTextView.setText(mMessageResId);
        }
        return this;
    }

    public ProgressDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The flag is also kept locally because onStart applies it to the Dialog each time the
        // fragment starts.
        mCancelable = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public boolean isCancelable() {
        return mCancelable;
    }

    public void setCanceledOnTouchOutside(boolean outside) {
        // This is read only in onStart, so a change made while the dialog is showing takes effect
        // at the next start.
        mCanceledOnTouchOutside = outside;
    }

    public boolean isCanceledOnTouchOutside() {
        return mCanceledOnTouchOutside;
    }

    public boolean isCloseOnPause() {
        return mCloseOnPause;
    }

    public void setCloseOnPause(boolean close) {
        mCloseOnPause = close;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener runs only when the dialog is cancelled (back press or touch outside), not
        // on close() or dismiss.
        if (mListener != null) {
            mListener.onCancel(dialog);
        }
    }

    public boolean show() {
        return show("");
    }

    /**
     * This returns true whatever the commit's outcome, and unlike show(String) it posts no
     * auto-close.
     */
    public boolean show(FragmentManager manager) {
        show(manager, "");
        return true;
    }

    public boolean show(String tag) {
        try {
            // Schedules a close 5000 ms after the latest show attempt, in place of an earlier
            // one's, even when the dialog is not actually shown, so a caller that never calls
            // close() still sees it disappear; close() leaves a dialog that was never added alone.
            GlobalThreadQueue.shareInstance().removeFromMain(mAutoClose);
            mAutoClose = new Runnable() {
                @Override
                public void run() {
                    close();
                }
            };
            GlobalThreadQueue.shareInstance().postToMain(mAutoClose, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A BaseActivity whose state is already saved gets no commit, and the result is false. Any
        // other FragmentActivity is tried directly, and a thrown exception becomes false. An
        // activity of any other type also yields false.
        Activity activity = ActivityManager.getActivityManager().getTopActivity();
        if (activity instanceof BaseActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();

            if (((BaseActivity) activity).isStateSaved() == false) {
                show(manager, tag);
                return true;
            }
        } else if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            try {
                show(manager, tag);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void close() {
        // The dismiss runs only when the fragment is attached and not already being removed, so a
        // stale auto-close or a second close() does nothing. The state-loss variant allows the
        // call after onSaveInstanceState.
        if (!isDetached() && !isRemoving() && getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any earlier dialog root is removed from a reused container first, so the container never
        // holds two copies of the layout.
        if (container != null) {
            View oldView = container.findViewById(R.id.progress_dialog_root);

            if (oldView != null) {
                container.removeView(oldView);
            }
        }

        View view = inflater.inflate(mResId, container, false);

        // The layout must contain a TextView with this id, because the setText calls below
        // dereference it without a check.
        mTextView = (TextView) view.findViewById(R.id.progress_dialog_text);
        if (mMessageResId != 0) {
            mTextView.setText(mMessageResId);
        } else if (mMessage != null) {
            mTextView.setText(mMessage);
        }
        return view;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();

        // getDialog() returns null when the fragment is not shown as a dialog; in that case the
        // window setup is skipped.
        if (dialog != null) {
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);

            Window window = dialog.getWindow();
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            WindowManager.LayoutParams p = window.getAttributes();
            p.width = width;
            p.height = height;
            p.gravity = Gravity.CENTER;

            // An empty ColorDrawable is fully transparent, so only the inflated layout is visible,
            // and dimAmount 0 leaves the activity behind at full brightness.
            window.setBackgroundDrawable(new ColorDrawable());
            p.dimAmount = 0.0f;
            window.setAttributes(p);
            window.setWindowAnimations(R.style.BaseTheme_BaseDialogAnimation);
        }

        // The dialog settings above must be in place before the base onStart shows the dialog.
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mCloseOnPause) {
            close();
        }
    }

    /**
     * These hooks are read only in initProgressDialog, when the matching constructor argument is
     * 0.
     */
    protected int getDefaultLayout() {
        return R.layout.glowcamera_default_dialog_progress;
    }

    protected int getDefaultTheme() {
        return R.style.BaseTheme_BaseDialog;
    }
}
