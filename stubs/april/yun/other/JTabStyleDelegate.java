package april.yun.other;

import april.yun.JPagerSlidingTabStrip;

/**
 * Stand-in for april.yun's JTabStyleDelegate (a tab strip library no registry serves): the chained
 * style setters of a JPagerSlidingTabStrip. The strip reads the public values; the setters whose
 * style means nothing for plain text tabs (style type, icons, dividers) only keep the chain.
 */
public class JTabStyleDelegate {

    private final JPagerSlidingTabStrip strip;
    public int cornerRadio;
    public int tabPadding;
    public int frameColor;
    public int frameWidth;
    public boolean shouldExpand;
    public int tabTextSize;
    /** Resource id of a colour state list; the selected tab shows its selected colour. */
    public int textColor;
    public int indicatorColor;
    public int indicatorHeight;
    public int scrollOffset;

    public JTabStyleDelegate(JPagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    private JTabStyleDelegate changed() {
        strip.applyTabStyle();
        return this;
    }

    public JTabStyleDelegate setJTabStyle(int type) {
        return this;
    }

    public JTabStyleDelegate setNotDrawIcon(boolean notDrawIcon) {
        return this;
    }

    public JTabStyleDelegate setCornerRadio(int cornerRadio) {
        this.cornerRadio = cornerRadio;
        return changed();
    }

    public JTabStyleDelegate setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
        return changed();
    }

    public JTabStyleDelegate setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        return changed();
    }

    public JTabStyleDelegate setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        return changed();
    }

    public JTabStyleDelegate setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        return changed();
    }

    public JTabStyleDelegate setTextColor(int textColor) {
        this.textColor = textColor;
        return changed();
    }

    public JTabStyleDelegate setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
        return changed();
    }

    public JTabStyleDelegate setDividerPadding(int dividerPadding) {
        return this;
    }

    public JTabStyleDelegate setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return changed();
    }

    public JTabStyleDelegate setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        return changed();
    }

    public JTabStyleDelegate setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        return this;
    }

    public JTabStyleDelegate setTabIconGravity(int gravity) {
        return this;
    }
}
