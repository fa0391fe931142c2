/*
 * Shows a centered, full-width, cancelable loading dialog from a fixed layout built on BaseDialog,
 * and reports its dismissal to an optional listener. Every override except onDismiss only defers
 * to BaseDialog. onDismiss lets the base class finish first and then calls the listener. The
 * listener type is a nested interface.
 */
package com.lorbelix.glowcamera.activity.subscribe;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.widget.BaseDialog;

public class GlowCameraSubLoadingDialog extends BaseDialog {
    private AppCompatActivity activity;

    private TextView textView2;
    private CountDownTimer mCountDownTimer;
    private long COUNT_DOWN = 10 * 1000;
    private long END_TIME = COUNT_DOWN;
    public boolean mIsSubscripted;

    /**
     * Width is forced to match the parent, while everything else about the window is left to
     * BaseDialog. The stored activity is null when the no-argument constructor is used.
     */
    public GlowCameraSubLoadingDialog(AppCompatActivity activity) {
        super(R.layout.glowcamera_dialog_subscript_help_loading, 0);
        this.gravity = Gravity.CENTER;
        this.widthValue = WindowManager.LayoutParams.MATCH_PARENT;
        this.activity = activity;
        setCancelable(true);
    }

    /**
     * Used by the system to rebuild the dialog after recreation.
     */
    public GlowCameraSubLoadingDialog() {
        // Passing null leaves activity unset, and this class never reassigns it, unlike the
        // onAttach overrides in the subscription dialogs.
        this(null);
    }
    /**
     * Holds at most one listener; setting a new one replaces the previous one.
     */
    private onDismissListener onDismissListener;

    public GlowCameraSubLoadingDialog.onDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(GlowCameraSubLoadingDialog.onDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public boolean show(String tag) {
        return super.show(tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        super.adjustLayoutParams(params);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        return layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);


    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dialog torn down with its activity reports nothing, and one rebuilt after recreation
        // has no listener.
        if (onDismissListener != null && !getActivity().isDestroyed()) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }


    /**
     * Takes no arguments and conveys only that the dialog was dismissed.
     */
    public interface onDismissListener {
        void onDismiss();
    }
}
