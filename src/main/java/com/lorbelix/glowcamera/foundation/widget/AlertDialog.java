/*
 * A dialog built on BaseDialog that shows an optional title, an optional message and an optional
 * custom view, each given either as a resource id or as a value. The setters store these in fields
 * and return the dialog for chaining, and createSubViews later reads them to fill the alert
 * layout, hiding any part left unset. Preset button pairs bind string and view ids through the
 * base class. onClick turns those ids into negative BUTTON_INDEX codes, dismisses the dialog and
 * then reports the code to the listener. Ids, texts and message gravity go into the instance state
 * bundle and are read back on re-creation.
 */
package com.lorbelix.glowcamera.foundation.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;

public class AlertDialog extends BaseDialog {

    private static final String BUNDLE_KEY_TITLE_RES_ID = "titleResId";
    private static final String BUNDLE_KEY_TITLE_TEXT = "titleText";

    private static final String BUNDLE_KEY_MESSAGE_RES_ID = "messageResId";
    private static final String BUNDLE_KEY_MESSAGE_TEXT = "messageText";
    private static final String BUNDLE_KEY_CUSTOMER_VIEW_RES_ID = "customViewResId";
    private static final String BUNDLE_KEY_MESSAGE_GRAVITY = "messageGravity";
    private static final String BUNDLE_KEY_VIEW_GRAVITY  = "customViewGravity";

    /**
     * These are the four codes passed to onButtonClick, and onClick picks one from the id of the
     * clicked button.
     */
    public static final int BUTTON_INDEX_RETRY = -5;

    public static final int BUTTON_INDEX_YES = -4;

    public static final int BUTTON_INDEX_NO = -3;

    public static final int BUTTON_INDEX_OK = -2;


    /**
     * A title is held either as a resource id or as text; each setter clears the other, and
     * createSubViews prefers a non-zero id.
     */
    protected int mTitleResId;
    protected CharSequence mTitle;

    /**
     * This is the same id-or-text pair as the title, and the id again takes precedence.
     */
    protected int mMessageResId;
    protected CharSequence mMessage;
    protected int mCustomViewResId;
    /**
     * A View set here is not written to the saved state, so after re-creation only a custom layout
     * id is restored.
     */
    protected View mCustomView;
    protected FrameLayout.LayoutParams mCustomLayoutParams;

    protected TextView mMessageView;
    protected int mMessageGravity = Gravity.CENTER;

    public AlertDialog() {
        this(0, 0);
    }

    public AlertDialog(int theme, int style) {
        super(theme, style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are restored only on re-creation; a fresh dialog keeps whatever the setters
        // stored.
        if (savedInstanceState != null) {
            mTitleResId = savedInstanceState.getInt(BUNDLE_KEY_TITLE_RES_ID);
            mTitle = savedInstanceState.getCharSequence(BUNDLE_KEY_TITLE_TEXT, null);
            mMessageResId = savedInstanceState.getInt(BUNDLE_KEY_MESSAGE_RES_ID);
            mMessage = savedInstanceState.getCharSequence(BUNDLE_KEY_MESSAGE_TEXT, null);
            mMessageGravity = savedInstanceState.getInt(BUNDLE_KEY_MESSAGE_GRAVITY);
            mCustomViewResId = savedInstanceState.getInt(BUNDLE_KEY_CUSTOMER_VIEW_RES_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_KEY_TITLE_RES_ID, mTitleResId);
        outState.putCharSequence(BUNDLE_KEY_TITLE_TEXT, mTitle);
        outState.putInt(BUNDLE_KEY_MESSAGE_RES_ID, mMessageResId);
        outState.putCharSequence(BUNDLE_KEY_MESSAGE_TEXT, mMessage);
        outState.putInt(BUNDLE_KEY_MESSAGE_GRAVITY, mMessageGravity);
        outState.putInt(BUNDLE_KEY_CUSTOMER_VIEW_RES_ID, mCustomViewResId);
    }

    public AlertDialog setTitle(CharSequence title) {
        mTitle = title;
        mTitleResId = 0;
        return this;
    }

    public AlertDialog setTitle(int title) {
        mTitle = null;
        mTitleResId = title;
        return this;
    }

    public AlertDialog setMessage(CharSequence message) {
        mMessage = message;
        mMessageResId = 0;
        return this;
    }

    public AlertDialog setMessage(int msg) {
        mMessage = null;
        mMessageResId = msg;
        return this;
    }

    public AlertDialog setMessageGravity(int gravity) {
        // Gravity takes effect at once when the message view already exists, and the stored value
        // is used by the next createSubViews.
        if (mMessageView != null) {
            mMessageView.setGravity(gravity);
        }
        mMessageGravity = gravity;
        return this;
    }

    public AlertDialog setCustomView(int customViewRes) {
        mCustomViewResId = customViewRes;
        mCustomView = null;
        return this;
    }

    /**
     * Any mCustomLayoutParams are left as they were, so params from an earlier three-argument call
     * still apply to this view.
     */
    public AlertDialog setCustomView(View customView) {
        mCustomViewResId = 0;
        mCustomView = customView;
        return this;
    }


    public AlertDialog setCustomView(View customView, FrameLayout.LayoutParams layoutParams) {
        mCustomViewResId = 0;
        mCustomView = customView;
        mCustomLayoutParams = layoutParams;
        return this;
    }

    /**
     * Each preset pairs label strings with view ids in the same order; onClick maps these ids to
     * codes, except the base dialog's cancel id, which goes to the base handler.
     */
    public AlertDialog setButtonNoAndYes() {
        setButtons(R.string.no, R.string.yes);
        setButtonIds(R.id.face_dream_alert_dialog_button_no, R.id.face_dream_alert_dialog_button_yes);
        return this;
    }

    public AlertDialog setButtonCancelAndOk() {
        setButtons(R.string.cancel, R.string.ok);
        setButtonIds(R.id.face_dream_base_dialog_button_cancel, R.id.face_dream_alert_dialog_button_ok);
        return this;
    }

    public AlertDialog setButtonOk() {
        setButtons(R.string.ok);
        setButtonIds(R.id.face_dream_alert_dialog_button_ok);
        return this;
    }

    public AlertDialog setButtonCancelAndRetry(){
        setButtons(R.string.cancel, R.string.retry);
        setButtonIds(R.id.face_dream_base_dialog_button_cancel, R.id.face_dream_alert_dialog_button_retry);
        return this;
    }


    @Override
    protected void createSubViews(ViewGroup root) {
        // When no content was given, the default alert layout is chosen before the base call; the
        // title, message and custom-frame views looked up afterwards are expected inside root.
        if (mContentResId == 0 && mContentView == null) {
            setContent(R.layout.glowcamera_default_dialog_alert_content);
        }

        super.createSubViews(root);

        // set title
        if (mTitleResId != 0) {
            TextView titleView = root.findViewById(R.id.alert_dialog_content_title);
            titleView.setText(mTitleResId);
        } else if (!TextUtils.isEmpty(mTitle)) {
            TextView titleView = root.findViewById(R.id.alert_dialog_content_title);
            titleView.setText(mTitle);
        } else {
            // This branch is reached when the id is 0 and the text is null or empty, for example
            // after setTitle(0) or setTitle("").
            root.findViewById(R.id.alert_dialog_content_title).setVisibility(View.GONE);
        }

        mMessageView = root.findViewById(R.id.alert_dialog_content_message);
        // The stored gravity, CENTER unless set, is applied on every build.
        mMessageView.setGravity(mMessageGravity);

        // set message
        if (mMessageResId != 0) {
            mMessageView.setText(mMessageResId);
        } else if (!TextUtils.isEmpty(mMessage)){
            mMessageView.setText(mMessage);
        } else {
            mMessageView.setVisibility(View.GONE);
        }

        // set custom view
        FrameLayout customContentView = root.findViewById(R.id.alert_dialog_custom_content);
        if (mCustomViewResId != 0) {
            // Because a root is given, inflate attaches the new views to the frame directly.
            ViewGroup.inflate(getContext(), mCustomViewResId, customContentView);
        } else if (mCustomView != null) {
            // A view given once still sits in the frame of the view built before this one.
            if (mCustomView.getParent() != null) ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            if (mCustomLayoutParams != null) {
                customContentView.addView(mCustomView, mCustomLayoutParams);
            } else {
                customContentView.addView(mCustomView);
            }
        } else {
            // Neither a layout id nor a view was set, so the empty frame is hidden.
            root.findViewById(R.id.alert_dialog_custom_content).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int which = -1;
        if (id == R.id.face_dream_alert_dialog_button_ok) {
            which = BUTTON_INDEX_OK;
        } else if (id == R.id.face_dream_alert_dialog_button_yes) {
            which = BUTTON_INDEX_YES;
        } else if (id == R.id.face_dream_alert_dialog_button_no) {
            which = BUTTON_INDEX_NO;
        } else if (id == R.id.face_dream_alert_dialog_button_retry){
            which = BUTTON_INDEX_RETRY;
        }  else {
            // Any other id, including the base dialog's cancel button, goes to the base class
            // without the fast-click check or the dismissal below.
            super.onClick(v);
            return;
        }

        // A repeat tap that isFastMultiClick reports is dropped, so the listener hears one click.
        if (BaseActivity.isFastMultiClick(v)) return;
        // The dialog is dismissed before the listener runs, and dismissAllowingStateLoss still
        // works after the activity state has been saved.
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onButtonClick(this, which);
        }
    }


}
