package april.yun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import april.yun.other.JTabStyleDelegate;

/**
 * Stand-in for april.yun's JPagerSlidingTabStrip (a tab strip library no registry serves): a
 * scrolling row of text tabs for a ViewPager, one per page title; tapping a tab selects its page,
 * and the current page's tab shows selected, with the indicator drawn under it.
 */
public class JPagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final JTabStyleDelegate tabStyleDelegate = new JTabStyleDelegate(this);
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;

    public JPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public JTabStyleDelegate getTabStyleDelegate() {
        return tabStyleDelegate;
    }

    public void bindViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab);
        }
        applyTabStyle();
        selectTab(pager.getCurrentItem());
    }

    /** Applies the delegate's frame and tab styles; the delegate calls it when a style changes. */
    public void applyTabStyle() {
        JTabStyleDelegate style = tabStyleDelegate;
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(style.cornerRadio);
        frame.setStroke(style.frameWidth, style.frameColor);
        setBackground(frame);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setLayoutParams(style.shouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setPadding(style.tabPadding, 0, style.tabPadding, 0);
            if (style.tabTextSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.tabTextSize);
            }
            if (style.textColor != 0) {
                tab.setTextColor(getResources().getColorStateList(style.textColor, getContext().getTheme()));
            }
        }
        invalidate();
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - tabStyleDelegate.scrollOffset), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = pager == null ? null : tabs.getChildAt(pager.getCurrentItem());
        if (tab != null && tabStyleDelegate.indicatorHeight > 0) {
            indicatorPaint.setColor(tabStyleDelegate.indicatorColor);
            canvas.drawRect(tab.getLeft(), getHeight() - tabStyleDelegate.indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
