/*
 * Builds dialogs from a layout resource whose root view holds three things: caller content in a
 * container, an optional close button, and a button row labelled from string or string-resource
 * lists. Settings are made through chained setters before show, copied into a Bundle by
 * onSaveInstanceState and read back in onCreate. onCreateView inflates the layout and hands its
 * root to createSubViews, which runs once per created view. createSubViews and onStart each
 * reparse the same layout XML. The first looks for button templates and background markers; the
 * second reapplies the root's declared size and sets window width, gravity and animations. Clicks
 * reach OnButtonClickListener as a button index, and the dialog is dismissed unless the listener
 * returns true.
 */
package com.lorbelix.glowcamera.foundation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses customise it through the protected hooks getDefaultLayout, getDefaultTheme,
 * adjustLayoutParams, animations, createSubViews and onClickButton, and through the protected
 * fields that onStart and createSubViews read.
 */
public class BaseDialog extends DialogFragment
        implements View.OnClickListener {
    /**
     * Index reported to the listener by onCancel and by clicks on the views with the cancel or
     * close id; mButtons.indexOf also yields -1 for a clicked Button that is not in mButtons.
     */
    public static final int BUTTON_INDEX_CANCEL = -1;

    /**
     * 是否全屏，全屏会改变 Dialog 的 window
     */
    protected boolean ifFullScreen;
    /**
     * 布局xml
     */
    protected int mContentResId;
    /**
     * 布局View
     */
    protected View mContentView;
    /**
     * When null, onCancel reports nothing and every handled click simply dismisses the dialog.
     */
    protected OnButtonClickListener mListener;
    /**
     * Read by onStart, which copies gravity and widthValue into the window attributes on each
     * start, so they must be set before the dialog starts to take effect on that start.
     */
    protected int gravity = Gravity.CENTER;
    protected int widthValue = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Created lazily by addOnDismissListener; its listeners are called in insertion order after
     * the fragment's own dismiss handling.
     */
    private List<DialogInterface.OnDismissListener> onDismissListeners;
    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; renaming one on only one side would
     * silently lose that value when the fragment is recreated.
     */
    private static final String KEY_LAYOUT_RES_ID = "dialogLayoutResId";
    private static final String KEY_IS_SHOW_CLOSE = "isShowCloseButton";
    private static final String KEY_BACKGROUND_LEFT_BUTTON
            = "leftButtonBackgroundResId";
    private static final String KEY_BACKGROUND_RIGHT_BUTTON
            = "rightButtonBackgroundResId";
    private static final String KEY_BACKGROUND_CENTER_BUTTON
            = "centerButtonBackgroundResId";
    private static final String KEY_BACKGROUND_ONE_BUTTON
            = "oneButtonBackgroundResId";
    private static final String KEY_BUTTON_TEXT_LIST = "buttonTextList";
    private static final String KEY_BUTTON_TEXT_RES_LIST =
            "buttonTextResIdList";
    private static final String KEY_BUTTON_ID_LIST = "buttonIds";
    /**
     * Layout inflated by onCreateView and reparsed by onStart and createSubViews; initBaseDialog
     * never leaves it 0 because it falls back to getDefaultLayout.
     */
    private int mResId;
    /**
     * Makes createSubViews build sub views once per view; onDestroyView clears it so a view
     * created again, for example after rotation, is filled again.
     */
    private boolean mCreated;
    private boolean mShowClose = false;
    protected int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Background drawables for the first, last, middle and sole button; 0 means the button keeps
     * the background from its own XML. createSubViews overwrites them from matching space markers
     * found in the layout.
     */
    protected int mFirstButtonBackgroundResId = 0;
    protected int mLastButtonBackgroundResId = 0;
    protected int mCenterButtonBackgroundResId = 0;
    protected int mOneButtonBackgroundResId = 0;
    /**
     * The setButtons overloads leave at most one of the two label lists set; createSubViews
     * prefers a non-empty text list and otherwise counts the resource id list.
     */
    private ArrayList<String> mButtonTextList;
    private ArrayList<Integer> mButtonTextResIdList;
    /**
     * View ids given to buttons by position; when shorter than the label list, later buttons keep
     * their own ids, and extra entries are ignored.
     */
    private ArrayList<Integer> mButtonIds;
    /**
     * Buttons actually shown, in display order; a button's position here is the index passed to
     * the listener and used by getButton.
     */
    protected List<Button> mButtons;

    /**
     * The framework uses the no-arg constructor when it recreates the fragment, which is why the
     * settings below are saved to the Bundle.
     */
    public BaseDialog() {
        this(0, 0);
    }

    /**
     * @param resId   dialog layout resource id
     * @param theme   the theme to apply to this Dialog
     */
    public BaseDialog(int resId, int theme) {
        // Runs getDefaultLayout and getDefaultTheme from the constructor, before a subclass's own
        // constructor body, so overrides of those hooks must not rely on subclass fields.
        initBaseDialog(resId, theme);
    }

    /**
     * The list is created even for a null listener, which is then skipped.
     */
    public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (onDismissListeners == null) {
            onDismissListeners = new ArrayList<>();
        }
        if (listener != null) {
            onDismissListeners.add(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 全屏
         */
        if (ifFullScreen) {
            // ifFullScreen must be set before onCreate, for example in a subclass constructor;
            // each setStyle call replaces the style and theme set before it, so the dialog uses
            // the last one given.
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogWithStatusBarColorAccent);
        }

        // savedInstanceState is non-null only when the fragment is recreated; a saved layout id of
        // 0 leaves the constructor's layout in place, and the lists come back null if they were
        // null when saved.
        if (savedInstanceState != null) {
            int resId = savedInstanceState.getInt(KEY_LAYOUT_RES_ID);
            if (resId != 0)
                mResId = resId;
            mShowClose = savedInstanceState.getBoolean(KEY_IS_SHOW_CLOSE);

            mFirstButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_LEFT_BUTTON);
            mLastButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_RIGHT_BUTTON);
            mCenterButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_CENTER_BUTTON);
            mOneButtonBackgroundResId = savedInstanceState.getInt(KEY_BACKGROUND_ONE_BUTTON);

            mButtonTextList = savedInstanceState.getStringArrayList(KEY_BUTTON_TEXT_LIST);
            mButtonTextResIdList =
                    savedInstanceState.getIntegerArrayList(KEY_BUTTON_TEXT_RES_LIST);
            mButtonIds = savedInstanceState.getIntegerArrayList(KEY_BUTTON_ID_LIST);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These values let a fragment rebuilt through the no-arg constructor show the same layout,
        // close button, backgrounds, labels and ids.
        outState.putInt(KEY_LAYOUT_RES_ID, mResId);
        outState.putBoolean(KEY_IS_SHOW_CLOSE, mShowClose);

        outState.putInt(KEY_BACKGROUND_LEFT_BUTTON, mFirstButtonBackgroundResId);
        outState.putInt(KEY_BACKGROUND_RIGHT_BUTTON, mLastButtonBackgroundResId);
        outState.putInt(KEY_BACKGROUND_CENTER_BUTTON, mCenterButtonBackgroundResId);
        outState.putInt(KEY_BACKGROUND_ONE_BUTTON, mOneButtonBackgroundResId);

        outState.putStringArrayList(KEY_BUTTON_TEXT_LIST, mButtonTextList);
        outState.putIntegerArrayList(KEY_BUTTON_TEXT_RES_LIST, mButtonTextResIdList);
        outState.putIntegerArrayList(KEY_BUTTON_ID_LIST, mButtonIds);
        super.onSaveInstanceState(outState);
    }

    /**
     * Overridable defaults that initBaseDialog uses when the constructor is given 0 for the layout
     * or the theme.
     */
    protected int getDefaultLayout() {
        return R.layout.glowcamera_default_dialog_base_default;
    }

    protected int getDefaultTheme() {
        return R.style.BaseTheme_BaseDialog;
    }

    /**
     * Example: new BaseDialog(0, 0) inflates the default layout with BaseTheme_BaseDialog, and the
     * dialog stays cancelable until canCancel(false) is called.
     */
    protected void initBaseDialog(int resId, int theme) {
        if (resId != 0)
            mResId = resId;
        else
            mResId = getDefaultLayout();
        setCancelable(true);
        if (theme == 0) {
            setStyle(STYLE_NORMAL, getDefaultTheme());
        } else {
            setStyle(STYLE_NORMAL, theme);
        }
    }

    /**
     * Setters return this so calls can be chained before show, e.g. setButtons("No",
     * "Yes").setOnButtonClickListener(l).show().
     */
    public BaseDialog canCancel(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    /**
     * Read by createSubViews, so it only affects views built after the call.
     */
    public BaseDialog showCloseButton(boolean showClose) {
        mShowClose = showClose;
        return this;
    }
    public boolean isShowCloseButton(){
        return  this.mShowClose;
    }
    /**
     * A null list leaves both label lists untouched. An ArrayList is kept as the same object, so
     * the caller's later changes show up in the next build; other lists are copied.
     */
    public BaseDialog setButtons(List<String> buttonTextList) {
        if (buttonTextList != null) {
            mButtonTextResIdList = null;
            if (buttonTextList instanceof ArrayList<?>) {
                mButtonTextList = (ArrayList<String>) buttonTextList;
            } else {
                mButtonTextList = new ArrayList<String>(buttonTextList);
            }
        }
        return this;
    }

    /**
     * Arrays.asList returns a fixed-size list that is not a java.util.ArrayList, so the copy
     * branch is the one taken here and in the other varargs setters.
     */
    public BaseDialog setButtons(String... buttonArray) {
        if (buttonArray != null) {
            mButtonTextResIdList = null;
            List<String> buttonList = Arrays.asList(buttonArray);
            if (buttonList instanceof ArrayList<?>) {
                mButtonTextList = (ArrayList<String>) buttonList;
            } else {
                mButtonTextList = new ArrayList<String>(buttonList);
            }
        }
        return this;
    }

    /**
     * Takes string resource ids and clears the text list, so the last setButtons call decides
     * which kind of label is used.
     */
    public BaseDialog setButtons(Integer... buttonArray) {
        if (buttonArray != null) {
            mButtonTextList = null;
            List<Integer> buttonList = Arrays.asList(buttonArray);
            if (buttonList instanceof ArrayList<?>) {
                mButtonTextResIdList = (ArrayList<Integer>) buttonList;
            } else {
                mButtonTextResIdList = new ArrayList<Integer>(buttonList);
            }
        }
        return this;
    }

    /**
     * Content layout and content view are kept mutually exclusive; passing 0 clears both and
     * leaves the container empty.
     */
    public BaseDialog setContent(int contentResId) {
        if (contentResId != 0) {
            mContentResId = contentResId;
            mContentView = null;
        } else {
            mContentResId = 0;
            mContentView = null;
        }
        return this;
    }

    /**
     * The view is moved into the container on each build; a null view clears both content
     * settings.
     */
    public BaseDialog setContent(View contentView) {
        if (contentView != null) {
            mContentResId = 0;
            mContentView = contentView;
        } else {
            mContentResId = 0;
            mContentView = null;
        }
        return this;
    }

    public BaseDialog setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Protected so subclasses can tag buttons by position; onClick checks ids before positions, so
     * a button given the cancel id reports -1 instead of its index.
     */
    protected BaseDialog setButtonIds(Integer... buttonIds) {
        if (buttonIds != null) {
            List<Integer> idList = Arrays.asList(buttonIds);
            if (idList instanceof ArrayList<?>) {
                mButtonIds = (ArrayList<Integer>) idList;
            } else {
                mButtonIds = new ArrayList<Integer>(idList);
            }
        }
        return this;
    }

    /**
     * Returns null for a negative or too large index, and before createSubViews has built any
     * buttons.
     */
    public Button getButton(int index) {
        if (index < 0 || mButtons == null) {
            return null;
        }
        if (index >= mButtons.size()) {
            return null;
        }
        return mButtons.get(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes a root the container already holds so a second inflation does not leave two
        // roots in it.
        if (container != null) {
            View existingView = container.findViewById(R.id.face_dream_base_dialog_root);
            if (existingView != null) {
                container.removeView(existingView);
            }
        }
        // The layout must contain a view with the root id; otherwise createSubViews receives null
        // and fails on getContext.
        View contentView = inflater.inflate(mResId, container, false);
        ViewGroup viewGroup = contentView.findViewById(R.id.face_dream_base_dialog_root);
        createSubViews(viewGroup);
        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Handles back-key or outside-touch cancellation; the listener's return value is ignored
        // because the dialog is already going away.
        if (mListener != null) {
            mListener.onButtonClick(this, BUTTON_INDEX_CANCEL);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Super runs first, so the fragment's own dismiss handling is done before the extra
        // listeners see the dialog.
        super.onDismiss(dialog);
        if (onDismissListeners == null) return;
        for (DialogInterface.OnDismissListener onDismissListener : onDismissListeners) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, so the window attributes are in place when the dialog is
        // shown.
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            View content = window.findViewById(android.R.id.content);
            if (content != null) {
                // The root view's layout_width and layout_height may be dropped when it is
                // inflated without a parent. They are read again from the XML and applied to the
                // root inside the dialog's content frame.
                XmlResourceParser parser = getResources().getLayout(mResId);
                try {
                    int eventType;
                    while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                        if (eventType != XmlPullParser.START_TAG) {
                            continue;
                        }

                        // Only the first element carrying the root id is used; the loop stops
                        // there whether or not it declares a size.
                        if (parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0) == R.id.face_dream_base_dialog_root) {
                            String width = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
                            String height = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
                            if (width != null || height != null) {
                                // The parser sits on the root's start tag, so it serves as the
                                // AttributeSet, and the content frame turns those layout_
                                // attributes into params of its own type.
                                ViewGroup.LayoutParams params = ((ViewGroup) content).generateLayoutParams(parser);
                                content.findViewById(R.id.face_dream_base_dialog_root).setLayoutParams(params);
                            }
                            break;
                        }

                    }
                } catch (Exception e) {
                    // A parse failure only skips the size fix; the window attributes below are
                    // still applied.
                    e.printStackTrace();
                }
                parser.close();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
            defaultDisplay.getMetrics(displayMetrics);

            // Height is always WRAP_CONTENT here; adjustLayoutParams runs last, so a subclass can
            // change any field, height included, before setAttributes.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = widthValue;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = gravity;
            adjustLayoutParams(params);
            window.setAttributes(params);
            window.setWindowAnimations(animations());
        }
        super.onStart();
    }

    /**
     * Empty hook; subclasses edit params in place, for example setting width to MATCH_PARENT.
     */
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
    }

    /**
     * Window animation style applied in every onStart; override to return another style.
     */
    protected int animations() {
        return R.style.BaseTheme_BaseDialogAnimation;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets createSubViews rebuild the sub views when a new view is created for the same
        // fragment.
        mCreated = false;
    }

    /**
     * Uses an empty tag and returns the same result as show(String).
     */
    public boolean show() {
        return show("");
    }

    public boolean show(final String tag) {
        // The dialog goes to whatever activity ActivityManager reports as top. A BaseActivity
        // whose state is already saved gets nothing and false is returned, since committing a
        // fragment then would throw. Another FragmentActivity is tried, and any exception turns
        // into false; any other activity, or none, also gives false. True means the show was
        // requested, not that the dialog is already visible.
        Activity top = ActivityManager.getActivityManager().getTopActivity();
        if (top instanceof BaseActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) top)
                    .getSupportFragmentManager();
            if (!((BaseActivity) top).isStateSaved()) {
                show(fragmentManager, tag);
                return true;
            }
        } else {
            if (top instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) top)
                        .getSupportFragmentManager();
                try {
                    show(fragmentManager, tag);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Quietly does nothing when the fragment is not attached to a manager or is already leaving;
     * dismissAllowingStateLoss lets it run after the activity's state was saved.
     */
    public void close() {
        if (isDetached() || isRemoving()) {
            return;
        }
        if (getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Fills the root once per view, in order: content, close button, then the button row. The root
     * must contain the container id whenever content is set.
     */
    protected void createSubViews(ViewGroup viewGroup) {
        if (mCreated)
            return;

        mCreated = true;

        Context context = viewGroup.getContext();
        // The content layout is inflated straight into the container; the setters leave only one
        // of the two content sources set.
        if (mContentResId != 0) {
            ViewGroup.inflate(context, mContentResId,
                    (ViewGroup) viewGroup.findViewById(R.id.face_dream_base_dialog_container));
        } else if (mContentView != null) {
            ViewGroup container = (ViewGroup) viewGroup.findViewById(R.id.face_dream_base_dialog_container);
            // A view given once still sits in the container of the view built before this one.
            if (mContentView.getParent() != null) ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            container.addView(mContentView);
        }

        View imageButton = viewGroup.findViewById(R.id.face_dream_dialog_button_close);
        if (imageButton != null) {
            // The click listener is attached only when the close button is shown, and onClick
            // recognises it by its id.
            if (mShowClose) {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setOnClickListener(this);
            } else {
                imageButton.setVisibility(View.GONE);
            }
        }
        ViewGroup buttonLinearLayout = (ViewGroup) viewGroup.findViewById(R.id.face_dream_base_dialog_buttons);
        // Layouts without a button row stop here, leaving mButtons as it was.
        if (buttonLinearLayout == null)
            return;
        // Example: a text list of ["OK"] gives 1, and an empty text list falls through to the
        // resource id list. When both are null or empty the count is 0 and the row is emptied.
        int buttonNumber = 0;
        if (mButtonTextList != null && mButtonTextList.size() > 0) {
            buttonNumber = mButtonTextList.size();
        } else if (mButtonTextResIdList != null) {
            buttonNumber = mButtonTextResIdList.size();
        }
        if (buttonNumber == 0) {
            buttonLinearLayout.removeAllViews();
            return;
        }

        // Only direct Button children of the row are reused, in layout order; other children stay
        // where they are.
        LinkedList<Button> buttons = new LinkedList<Button>();
        int childCount = buttonLinearLayout.getChildCount();
        View itemView;
        for (int i = 0; i < childCount; i++) {
            itemView = buttonLinearLayout.getChildAt(i);
            if (itemView instanceof Button) {
                buttons.add((Button) itemView);
            }
        }
        int number = buttons.size();

        // Without at least one Button in the row nothing can be reused or sized, so the whole row
        // is cleared.
        if (number == 0) {
            buttonLinearLayout.removeAllViews();
            return;
        }
        Button button;
        AttributeSet buttonAttrSet = null;
        AttributeSet recommendButtonAttrSet = null;

        if (number > 0) {

            // The last Button's child position picks which include in the XML serves as the
            // template for extra buttons, unless an include with the sample id comes first.
            Button lastButton = buttons.get(number - 1);
            int lastButtonIndex = buttonLinearLayout.indexOfChild(lastButton);

            // The first pass only moves the parser to the button row's start tag; if the row is
            // never found, the parser ends at END_DOCUMENT and the second pass reads nothing.
            XmlResourceParser parser = getResources().getLayout(mResId);
            boolean parseFailed = false;
            try {
                int eventType;
                while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (eventType != XmlPullParser.START_TAG) {
                        continue;
                    }

                    if (parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0) == R.id.face_dream_base_dialog_buttons) {
                        break;
                    }
                }
            } catch (Exception e) {
                parseFailed = true;
            }

            // Read the button templates and background markers that follow the buttons container
            if (!parseFailed) {
                try {
                    int eventType;
                    int index = 0;
                    while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG
                                && parser.getName().equalsIgnoreCase("include")) {
                            int id = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0);
                            // An include without a layout attribute yields 0, which makes
                            // getLayout throw; the catch below then ends the scan, so later
                            // templates and markers go unread.
                            int layoutResId = parser.getAttributeResourceValue(null, "layout", 0);
                            // index counts include tags and stops counting once a template is set.
                            // Example: a row of three includes has its last Button at child 2, so
                            // the third include becomes the template unless an earlier one has the
                            // sample id.
                            if (buttonAttrSet == null && (index++ == lastButtonIndex || id == R.id.face_dream_base_dialog_button_sample)) {
                                buttonAttrSet = loadButtonAttributeSet(layoutResId);
                            }
                            if (recommendButtonAttrSet == null && id == R.id.face_dream_base_dialog_button_recommend) {
                                recommendButtonAttrSet = loadButtonAttributeSet(layoutResId);
                            }
                        }
                        if (eventType == XmlPullParser.START_TAG
                                && parser.getName().equalsIgnoreCase("space")) {
                            int id = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0);
                            // Space elements only feed the button background fields here,
                            // overwriting any values restored from the Bundle.
                            int backgroundResId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
                            if (id == R.id.face_dream_base_dialog_first_button_background) {
                                mFirstButtonBackgroundResId = backgroundResId;
                            } else if (id == R.id.face_dream_base_dialog_last_button_background) {
                                mLastButtonBackgroundResId = backgroundResId;
                            } else if (id == R.id.face_dream_base_dialog_center_button_background) {
                                mCenterButtonBackgroundResId = backgroundResId;
                            } else if (id == R.id.face_dream_base_dialog_one_button_background) {
                                mOneButtonBackgroundResId = backgroundResId;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            parser.close();
        }
        int buttonIdNumber = mButtonIds == null ? 0 : mButtonIds.size();
        mButtons = new LinkedList<Button>();
        // Each label takes one of three paths. A label with no layout Button left and no template
        // gets no button, so mButtons can be shorter than the label count. Example: three labels,
        // two layout Buttons and no template show only two buttons.
        for (int i = 0; i < buttonNumber; i++) {
            // A single label with a recommend template replaces the whole row with one new button
            // built from that template.
            if (buttonNumber == 1 && recommendButtonAttrSet != null) {
                button = new Button(context, recommendButtonAttrSet);
                button.setOnClickListener(this);
                if (mButtonTextList != null) {
                    button.setText(mButtonTextList.get(i));
                } else if (mButtonTextResIdList != null) {
                    // The Integer unboxes to int, so setText(int) treats it as a string resource
                    // id.
                    button.setText(mButtonTextResIdList.get(i));
                }
                if (i < buttonIdNumber) {
                    button.setId(mButtonIds.get(i));
                }
                buttonLinearLayout.removeAllViews();
                setButtonBackground(button, i, buttonNumber);
                mButtons.add(button);
                // Layout params come from the template's own layout_ attributes, interpreted by
                // the row's layout type.
                ViewGroup.LayoutParams buttonParams = buttonLinearLayout.generateLayoutParams(recommendButtonAttrSet);
                buttonLinearLayout.addView(button, buttonParams);
            } else if (i < number) {
                // Existing layout Buttons are reused in place and keep their layout params.
                button = buttons.get(i);
                button.setOnClickListener(this);
                if (mButtonTextList != null) {
                    button.setText(mButtonTextList.get(i));
                } else if (mButtonTextResIdList != null) {
                    button.setText(mButtonTextResIdList.get(i));
                }
                if (i < buttonIdNumber) {
                    button.setId(mButtonIds.get(i));
                }
                setButtonBackground(button, i, buttonNumber);
                mButtons.add(button);
            } else if (buttonAttrSet != null) {
                button = new Button(context, buttonAttrSet);
                button.setOnClickListener(this);
                if (mButtonTextList != null) {
                    button.setText(mButtonTextList.get(i));
                } else if (mButtonTextResIdList != null) {
                    button.setText(mButtonTextResIdList.get(i));
                }
                if (i < buttonIdNumber) {
                    button.setId(mButtonIds.get(i));
                }
                setButtonBackground(button, i, buttonNumber);
                mButtons.add(button);
                ViewGroup.LayoutParams buttonParams = buttonLinearLayout.generateLayoutParams(buttonAttrSet);
                buttonLinearLayout.addView(button, buttonParams);
            }
        }
        // The templates' parsers are left open by loadButtonAttributeSet until the buttons are built.
        if (buttonAttrSet != null) ((XmlResourceParser) buttonAttrSet).close();
        if (recommendButtonAttrSet != null) ((XmlResourceParser) recommendButtonAttrSet).close();
        // Layout Buttons beyond the label count are removed. Example: four Buttons and two labels
        // remove the third and fourth. After the single-button path the row was already cleared,
        // so these removals find nothing.
        for (int i = buttonNumber; i < number; i++) {
            buttonLinearLayout.removeView(buttons.get(i));
        }
    }

    /**
     * Returns an AttributeSet over the root tag of the given layout, used both to construct a
     * Button and to derive its layout params.
     */
    private AttributeSet loadButtonAttributeSet(int resId) {
        XmlResourceParser buttonParser = getResources().getLayout(resId);
        AttributeSet attrSet = Xml.asAttributeSet(buttonParser);
        int type;
        try {
            // Advances the parser to the first start tag so the returned AttributeSet reads that
            // tag's attributes; it must stay unclosed while the set is used, and createSubViews
            // closes it once the buttons are built.
            while ((type = buttonParser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
            }
        } catch (Exception e) {
        }
        return attrSet;
    }

    /**
     * Example with total 3: index 0 gets the first background, 1 the center one and 2 the last;
     * with total 2 there is no middle button. A background id of 0 leaves the button unchanged.
     */
    private void setButtonBackground(Button button, int index, int total) {
        if (total == 1) {
            if (mOneButtonBackgroundResId != 0) {
                button.setBackgroundResource(mOneButtonBackgroundResId);
            }
        } else if (index == 0) {
            if (mFirstButtonBackgroundResId != 0) {
                button.setBackgroundResource(mFirstButtonBackgroundResId);
            }
        } else if (index == total - 1) {
            if (mLastButtonBackgroundResId != 0) {
                button.setBackgroundResource(mLastButtonBackgroundResId);
            }
        } else {
            if (mCenterButtonBackgroundResId != 0) {
                button.setBackgroundResource(mCenterButtonBackgroundResId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that BaseActivity.isFastMultiClick flags are dropped before the listener runs.
        if (BaseActivity.isFastMultiClick(v)) {
            return;
        }
        int id = v.getId();
        // Cancel and close views report -1; dismissal follows unless the listener returns true.
        if (id == R.id.face_dream_base_dialog_button_cancel || id == R.id.face_dream_dialog_button_close) {
            if (onClickButton(BUTTON_INDEX_CANCEL)) {
                return;
            }
            dismissAllowingStateLoss();
            return;
        }

        if (v instanceof Button) {
            // Before any row is built, a Button click is ignored and the dialog stays open.
            if (mButtons == null) {
                return;
            }
            // Example: tapping the second of three row buttons passes 1.
            int index = mButtons.indexOf(v);
            if (onClickButton(index)) {
                return;
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Override to handle clicks without a listener; returning true keeps the dialog open.
     */
    protected boolean onClickButton(int index) {
        if (mListener != null) {
            return mListener.onButtonClick(this, index);
        }
        return false;
    }

    /**
     * which is a position in mButtons, or BUTTON_INDEX_CANCEL for cancel, close and back-key
     * cancellation.
     */
    public interface OnButtonClickListener {
        /**
         * @return true to keep the dialog from being dismissed after the click.
         */
        boolean onButtonClick(BaseDialog dialog, int which);
    }
}
