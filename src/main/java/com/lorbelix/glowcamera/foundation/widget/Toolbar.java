/*
 * A toolbar built on the androidx one inflates its own back-button and title layouts and drives
 * its own title, subtitle and navigation-text views. Each setter stores its text, appearance or
 * colour in a field and applies it to the view if that view exists. The lookup helpers apply the
 * stored values when a view is first found. An optional navigation menu turns the title area into
 * a tap target that opens a ListPopupWindow anchored to the title. Picking an item writes its text
 * into the title view and marks the title with a small corner triangle, which is redrawn on each
 * onDraw.
 */
package com.lorbelix.glowcamera.foundation.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.lorbelix.glowcamera.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Toolbar that puts its own inflated views in place of the base title, subtitle and navigation
 * text. The title and subtitle views are looked up once the layouts are inflated, the navigation
 * text lazily. Appearance and color set before lookup are cached and applied when the view is
 * first found, so setters may be called in any order.
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {
    // Navigation Menu
    private Context mNavMenuContext = null;
    /**
     * Found by the id tool_bar_title_container; it is clickable and opens the menu only while the
     * menu has items.
     */
    private ViewGroup mTitleContainer = null;
    /**
     * Created on the first non-empty menu and reused afterwards; null means no menu was ever set
     * up, so show and dismiss return early.
     */
    private ListPopupWindow mPopupMenu = null;
    /**
     * Starts as WRAP_CONTENT (negative) and is replaced by the theme's dropDownWidth in
     * initLayout. Its sign decides whether the popup is aligned before or after it is shown.
     */
    private int mNavMenuWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Holds layout_gravity read from the root of the menu-item layout; set to -1 before that read,
     * and stays -1 if the read throws.
     */
    private int mPopupMenuGravity;
    /**
     * Holds -1 while no menu is set up; otherwise it is an index into mPopupMenuItems.
     */
    private int mSelectedMenuItemIndex = -1;
    private AdapterView.OnItemClickListener mItemClickListener = null;
    /**
     * Ensures initLayout inflates only once; the subtitle lookup also waits on it, because the
     * subtitle view does not exist before inflation.
     */
    protected boolean mLoadLayoutOk = false;

    /**
     * For these four cached values, 0 stands for not set, and the lookup helpers skip applying a
     * zero.
     */
    private int mTitleTextAppearance = 0;
    private int mSubtitleTextAppearance = 0;
    private int mTitleTextColor;
    private int mSubtitleTextColor;

    // title & subtitle
    private TextView mTitleTextView = null;
    private TextView mSubtitleTextView = null;
    /**
     * Stored even while the view is missing, so initLayout can replay a title that arrived during
     * the super constructor.
     */
    private CharSequence mTitleText;
    private CharSequence mSubtitleText;

    // nav back button text
    private TextView mNavigationTextView = null;
    private CharSequence mNavigationText = null;
    private int mNavigationTextAppearance = 0;
    private int mNavigationTextColor = 0;

    // nav menu
    private List<CharSequence> mPopupMenuItems;
    private MenuAdapter mMenuAdapter;

    /**
     * The super constructor runs before initLayout and may already call setTitle, setSubtitle and
     * the colour setters, which only store values because no views exist yet.
     */
    public Toolbar(Context context) {
        super(context);
        initLayout(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    @Override
    public CharSequence getTitle() {
        return mTitleText;
    }


    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Looks the view up if initLayout has not found it yet (androidx's constructor calls this).
        initTitleTextView();
        // During the super constructor the lookup finds nothing, so the text is only stored and
        // later replayed by initLayout.
        if (mTitleTextView != null) {
            // A null or empty title collapses the view with GONE, so it takes no space in the
            // layout.
            if (TextUtils.isEmpty(title)) {
                mTitleTextView.setText("");
                mTitleTextView.setVisibility(View.GONE);
            } else {
                mTitleTextView.setText(title);
                mTitleTextView.setVisibility(View.VISIBLE);
            }
        }
        mTitleText = title;
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        // Stored so that initTitleTextView can apply it once the view is found.
        mTitleTextAppearance = resId;
        if (mTitleTextView != null) {
            mTitleTextView.setTextAppearance(context, resId);
        }
    }

    @Override
    public void setTitleTextColor(int color) {
        mTitleTextColor = color;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
    }

    @Override
    public void setTitleTextColor(ColorStateList color) {
        // androidx's constructor gives a layout's title colour in this form.
        setTitleTextColor(color.getDefaultColor());
    }

    @Override
    public CharSequence getSubtitle() {
        return mSubtitleText;
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(getContext().getText(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // Looks the view up once initLayout has inflated it (androidx's constructor calls this).
        initSubtitleTextView();
        if (mSubtitleTextView != null) {
            if (TextUtils.isEmpty(subtitle)) {
                mSubtitleTextView.setText("");
                mSubtitleTextView.setVisibility(View.GONE);
            } else {
                mSubtitleTextView.setText(subtitle);
                mSubtitleTextView.setVisibility(View.VISIBLE);
            }
        }
        mSubtitleText = subtitle;
    }

    @Override
    public void setSubtitleTextAppearance(Context context, int resId) {
        mSubtitleTextAppearance = resId;
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setTextAppearance(context, resId);
        }
    }

    @Override
    public void setSubtitleTextColor(int color) {
        mSubtitleTextColor = color;
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setTextColor(color);
        }
    }

    @Override
    public void setSubtitleTextColor(ColorStateList color) {
        // androidx's constructor gives a layout's subtitle colour in this form.
        setSubtitleTextColor(color.getDefaultColor());
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        setTitleTextViewRightBottomArrow();
    }

    public CharSequence getNavigationTitle() {
        return mNavigationText;
    }

    public void setNavigationTitle(int resId) {
        setNavigationTitle(getContext().getText(resId));
    }

    /**
     * The text shows only when it is non-empty and no navigation icon is set; the icon takes
     * priority over the text.
     */
    public void setNavigationTitle(CharSequence title) {
        initNavigationTextView();
        if (mNavigationTextView != null) {
            if (TextUtils.isEmpty(title)) {
                mNavigationTextView.setText("");
                mNavigationTextView.setVisibility(View.GONE);
            } else {
                mNavigationTextView.setText(title);
                if (getNavigationIcon() != null) {
                    // 显示Navigation icon
                    mNavigationTextView.setVisibility(View.GONE);
                } else {
                    mNavigationTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        mNavigationText = title;
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);
        // The same rule as setNavigationTitle, driven by the new icon: for example, a null icon
        // with the stored text "Back" gives VISIBLE, and any icon gives GONE. The null check
        // covers calls made by the super constructor before the text view is looked up.
        boolean iconRemoved = (icon == null);

        if (mNavigationTextView != null) {
            mNavigationTextView.setVisibility(((TextUtils.isEmpty(mNavigationText) || !iconRemoved) ? View.GONE : View.VISIBLE));
        }
    }

    @Override
    public void setNavigationOnClickListener(View.OnClickListener onClickListener) {
        // The same listener goes to both the icon button and the text view, so tapping either one
        // navigates.
        initNavigationTextView();
        super.setNavigationOnClickListener(onClickListener);
        mNavigationTextView.setOnClickListener(onClickListener);
    }

    public void setNavigationTitleTextAppearance(Context context, int resId) {
        mNavigationTextAppearance = resId;
        if (mNavigationTextView != null) {
            mNavigationTextView.setTextAppearance(context, resId);
        }
    }

    public void setNavigationTitleTextColor(int color) {
        mNavigationTextColor = color;
        if (mNavigationTextView != null) {
            mNavigationTextView.setTextColor(color);
        }
    }

    /**
     * Selects the first item by default.
     */
    public void setNavigationMenu(List<CharSequence> items) {
        setNavigationMenu(items, 0);
    }

    public void setNavigationMenu(List<CharSequence> items, int selectedIndex) {
        // Finds the title container first, because initNavigationMenu dereferences it. If a menu
        // already exists, it is rebuilt with the old list before the new one is applied.
        initNavigationMenuView();
        mPopupMenuItems = items;
        initNavigationMenu(mPopupMenuItems, selectedIndex);
    }

    /**
     * Ignores a missing menu or an out-of-range index. It only rewrites the title view's text and
     * does not call the item click listener.
     */
    public void selectNavigationMenuItem(int index) {
        if (mPopupMenuItems == null) {
            return;
        }
        int listSize = mPopupMenuItems.size();
        if (index >= 0 && index < listSize) {
            mSelectedMenuItemIndex = index;
            showMenuItemText(mPopupMenuItems.get(mSelectedMenuItemIndex));
        }
    }

    public int getSelectedNavigationMenuItem() {
        return mSelectedMenuItemIndex;
    }

    /**
     * A positive fixed width is known before showing, so the centring offset can be computed up
     * front. With WRAP_CONTENT or MATCH_PARENT (negative) the popup is shown first and aligned
     * afterwards.
     */
    public void showNavigationMenu() {
        if (mPopupMenu == null) {
            return;
        }
        mPopupMenu.setWidth(mNavMenuWidth);
        mPopupMenu.setVerticalOffset(getResources().getDimensionPixelSize(R.dimen.calorie_toolbar_menu_vertical_offset));

        if (mNavMenuWidth > 0) {
            alignNavigationMenu();
        }

        mPopupMenu.show();

        if (mNavMenuWidth <= 0) {
            alignNavigationMenu();
        }

        ListView listView = mPopupMenu.getListView();
        listView.setSoundEffectsEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);

        // The list gets a fresh drawable from the toolbar background's constant state, so the two
        // do not share drawable state.
        if (getBackground() != null) {
            listView.setBackgroundDrawable(getBackground().getConstantState().newDrawable());
        } else {
            listView.setBackgroundDrawable(null);
        }
    }

    public void dismissNavigationMenu() {
        if (mPopupMenu == null) {
            return;
        }
        // Any exception thrown while dismissing is swallowed.
        try {
            mPopupMenu.dismiss();
        } catch (Exception e) {
        }
    }

    public void setNavigationMenuItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public boolean isNavigationMenuShowing() {
        return (mPopupMenu != null && mPopupMenu.isShowing());
    }

    /**
     * Called from every constructor; after the super constructor has run, it inflates the layouts
     * and sets up the themes.
     */
    protected void initLayout(Context context, AttributeSet attrs) {
        if (!mLoadLayoutOk) {
            // Both layouts attach directly to this toolbar as their parent.
            inflate(context, R.layout.face_dream_widget_toolbar_backbtn, this);
            inflate(context, R.layout.face_dream_widget_toolbar_title, this);

            mLoadLayoutOk = true;
            // Finds the title views and shows a title and subtitle kept while androidx's
            // constructor ran.
            setTitle(mTitleText);
            setSubtitle(mSubtitleText);

            // Popup theme
            TypedArray styles = context.getTheme().obtainStyledAttributes(
                    new int[]{R.attr.tbPopupTheme, R.attr.tbNavigationMenuPopupTheme});
            // The indices follow the order of the attribute array above: 0 is the popup theme and
            // 1 is the navigation-menu theme.
            final int navMenuPopupThemeResId = styles.getResourceId(1, 0);
            final int popupThemeResId = styles.getResourceId(0, 0);
            if (popupThemeResId != 0) {
                this.setPopupTheme(popupThemeResId);
            }
            // The menu context prefers the navigation-menu theme, then the general popup theme,
            // and falls back to the plain context.
            if (navMenuPopupThemeResId != 0) {
                mNavMenuContext = new ContextThemeWrapper(getContext(), navMenuPopupThemeResId);
            } else if (popupThemeResId != 0) {
                mNavMenuContext = new ContextThemeWrapper(getContext(), popupThemeResId);
            } else {
                mNavMenuContext = getContext();
            }
            styles.recycle();

            // Navigation menu width
            styles = mNavMenuContext.getTheme().obtainStyledAttributes(
                    attrs, new int[]{android.R.attr.dropDownWidth}, R.attr.listPopupWindowStyle, 0);
            // getLayoutDimension accepts MATCH_PARENT and WRAP_CONTENT as well as sizes, and keeps
            // the current WRAP_CONTENT when the attribute is absent.
            mNavMenuWidth = styles.getLayoutDimension(0, mNavMenuWidth);
            styles.recycle();
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * Leaves mTitleText untouched, so clearing the menu restores the real title through
     * setTitle(mTitleText).
     */
    private void showMenuItemText(CharSequence text) {
        mTitleTextView.setText(text);
        mTitleTextView.setVisibility(View.VISIBLE);
    }

    private void alignNavigationMenu() {
        // An unread gravity of -1 masks to 7, which matches no case, so the popup keeps its
        // current gravity and offset.
        final int menuGravity = mPopupMenuGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (menuGravity) {
            case Gravity.LEFT:
                mPopupMenu.setDropDownGravity(Gravity.LEFT);
                mPopupMenu.setHorizontalOffset(0);
                break;

            case Gravity.RIGHT:
                mPopupMenu.setDropDownGravity(Gravity.RIGHT);
                mPopupMenu.setHorizontalOffset(0);
                break;

            case Gravity.CENTER_HORIZONTAL:

                // With a fixed width, the popup is shifted left by half the width difference. For
                // example, a 400px popup over a 200px title gets -(200-100) = -100, which centres
                // it over the title.
                if (mNavMenuWidth > 0) {
                    mPopupMenu.setDropDownGravity(Gravity.LEFT);
                    mPopupMenu.setHorizontalOffset(-(mPopupMenu.getWidth() / 2 - mTitleTextView.getWidth() / 2));
                } else {
                    mPopupMenu.setDropDownGravity(Gravity.CENTER_HORIZONTAL);
                    mPopupMenu.setHorizontalOffset(0);
                }

                break;

            default:
                // NO Need Do Anything
                break;
        }
    }

    /**
     * The colour is applied after the appearance, so a stored colour overrides the appearance's
     * own colour.
     */
    private void initTitleTextView() {
        if (mTitleTextView == null) {
            mTitleTextView = findViewById(R.id.tool_bar_title);
            if (mTitleTextAppearance != 0) {
                mTitleTextView.setTextAppearance(getContext(), mTitleTextAppearance);
            }
            if (mTitleTextColor != 0) {
                mTitleTextView.setTextColor(mTitleTextColor);
            }
        }
    }

    private void initSubtitleTextView() {
        // Waits for inflation; the top padding comes from the theme's tbSubtitleSpacing (default
        // 0), and the other paddings are kept.
        if (mSubtitleTextView == null && mLoadLayoutOk) {
            mSubtitleTextView = findViewById(R.id.tool_bar_subtitle);
            TypedArray styles = getContext().getTheme().obtainStyledAttributes(
                    new int[]{R.attr.tbSubtitleSpacing});
            mSubtitleTextView.setPadding(mSubtitleTextView.getPaddingLeft(),
                    styles.getDimensionPixelSize(0, 0),
                    mSubtitleTextView.getPaddingRight(),
                    mSubtitleTextView.getPaddingBottom());
            styles.recycle();
            if (mSubtitleTextAppearance != 0) {
                mSubtitleTextView.setTextAppearance(getContext(), mSubtitleTextAppearance);
            }
            if (mSubtitleTextColor != 0) {
                mSubtitleTextView.setTextColor(mSubtitleTextColor);
            }
        }
    }

    private void initNavigationMenuView() {
        if (mTitleContainer == null) {
            mTitleContainer = findViewById(R.id.tool_bar_title_container);
        }
        if (mPopupMenuItems != null) {
            initNavigationMenu(mPopupMenuItems, mSelectedMenuItemIndex);
        }
    }

    private void initNavigationTextView() {
        if (mNavigationTextView == null) {
            mNavigationTextView = findViewById(R.id.tool_bar_nav_button_text);
            if (mNavigationTextAppearance != 0) {
                mNavigationTextView.setTextAppearance(getContext(), mNavigationTextAppearance);
            }
            if (mNavigationTextColor != 0) {
                mNavigationTextView.setTextColor(mNavigationTextColor);
            }
        }
    }

    /**
     * A null or empty list undoes the menu: the container becomes inert, the real title returns,
     * the popup closes, the selection becomes -1, the arrow is cleared and the listener is
     * dropped.
     */
    private void initNavigationMenu(final List<CharSequence> items, int defaultItem) {
        if (items == null || items.size() == 0) {
            mTitleContainer.setClickable(false);
            mTitleContainer.setSoundEffectsEnabled(false);
            mTitleContainer.setOnClickListener(null);
            setTitle(mTitleText);

            dismissNavigationMenu();
            mSelectedMenuItemIndex = -1;
            mTitleTextView.setBackgroundDrawable(null);
            mItemClickListener = null;
            return;
        }

        mTitleContainer.setClickable(true);
        mTitleContainer.setSoundEffectsEnabled(true);
        mTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigationMenu();
            }
        });

        if (mPopupMenu == null) {
            // Built with the menu context so that the chosen popup theme styles it, and anchored
            // to the title view.
            mPopupMenu = new ListPopupWindow(mNavMenuContext);
            mPopupMenu.setAnchorView(mTitleTextView);
            mPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the choice, shows its text, clears the arrow until the next onDraw
                    // redraws it, closes the popup, and only then calls the external listener.
                    mSelectedMenuItemIndex = position;
                    showMenuItemText((CharSequence) mMenuAdapter.getItem(position));
                    mTitleTextView.setBackgroundDrawable(null);
                    dismissNavigationMenu();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            mMenuAdapter = new MenuAdapter();
            mPopupMenu.setAdapter(mMenuAdapter);

            // Calculate the gravity of this popup menu
            mPopupMenuGravity = -1;
            // A failed read leaves the gravity at -1, which alignment treats as no change.
            try {
                getMenuGravity();
            } catch (Exception e) {
                // ignore this exception
            }
        }

        // The adapter copies the list into its own ArrayList, so later edits to the caller's list
        // do not reach the popup.
        mMenuAdapter.setDataSource(mPopupMenuItems);

        // An out-of-range default falls back to the first item: with 3 items, both 5 and -1 select
        // index 0.
        if (defaultItem >= 0 && defaultItem < items.size()) {
            mSelectedMenuItemIndex = defaultItem;
        } else {
            mSelectedMenuItemIndex = 0;
        }
        showMenuItemText(items.get(mSelectedMenuItemIndex));
        // Draws the arrow at once if the title view is already measured; otherwise onDraw does it.
        setTitleTextViewRightBottomArrow();
    }

    /**
     * Feeds menu strings to the popup list. Ids are simply positions, and rows are reused through
     * convertView.
     */
    private static class MenuAdapter extends BaseAdapter {
        private List<CharSequence> mDataSource = null;

        public void setDataSource(List<CharSequence> list) {
            mDataSource = new ArrayList<>(list);
        }

        @Override
        public int getCount() {
            return (mDataSource != null ? mDataSource.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return (mDataSource != null ? mDataSource.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            if (convertView == null) {
                // Inflated without a parent; the list view attaches the row itself.
                result = View.inflate(parent.getContext(), R.layout.face_dream_widget_toolbar_menuitem, null);
            } else {
                result = convertView;
            }

            TextView text = result.findViewById(R.id.tool_bar_nav_menu_item_text);
            text.setText(mDataSource.get(position));
            return result;
        }
    }

    /**
     * Advances the parser to the first start tag, the layout's root element. It then builds
     * LinearLayout.LayoutParams from that element's attributes to read its layout_gravity.
     */
    private void getMenuGravity() throws IOException, XmlPullParserException {
        XmlResourceParser parser;
        parser = getResources().getLayout(R.layout.face_dream_widget_toolbar_menuitem);
        int eventType;
        do {
            eventType = parser.next();
        } while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT);
        final String rootname = parser.getName();
        if (!rootname.equals("LinearLayout")) {
            mPopupMenuGravity = -1;
        }

        AttributeSet attrs = Xml.asAttributeSet(parser);
        Context context = getContext();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context, attrs);
        mPopupMenuGravity = params.gravity;
        // Releases the resource parser once the gravity has been read.
        parser.close();
    }

    /**
     * The arrow leg length is 40% of the text size. For example, a 30px text size gives spanSize
     * 12, and a 200x60 view gets a triangle at (199,47), (199,59) and (187,59) in the bottom-right
     * corner.
     */
    private void setTitleTextViewRightBottomArrow() {
        int w = mTitleTextView.getWidth();
        int h = mTitleTextView.getHeight();
        int spanSize = (int) (mTitleTextView.getTextSize() * 0.4f);
        // An unmeasured view (width or height 0) or an absent or empty menu gets no arrow
        // background.
        if (w < 1 || h < 1 || mPopupMenuItems == null || mPopupMenuItems.size() == 0) {
            mTitleTextView.setBackgroundDrawable(null);
        } else {
            // The bitmap matches the view's size, so the triangle sits in the view's own
            // bottom-right corner.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Path path = new Path();
            path.moveTo(w - 1, h - spanSize - 1);
            path.lineTo(w - 1, h - 1);
            path.lineTo(w - spanSize - 1, h - 1);
            path.lineTo(w - 1, h - spanSize - 1);
            Paint paint = new Paint();
            // Filled in the title's default text colour, so the arrow matches the text.
            paint.setColor(mTitleTextView.getTextColors().getDefaultColor());
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawPath(path, paint);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            mTitleTextView.setBackgroundDrawable(bitmapDrawable);
        }
    }
}
