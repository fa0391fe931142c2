/*
 * Shows a banner of local image resources in a paging view with a row of indicator dots, and
 * advances the page on a Handler timer. setImageResources builds the dots and a PagerAdapter from
 * the resource ids and enables rolling, and startImageCycle then posts the advance task after the
 * interval. Each advance changes the current item, and the page-change listener recolors the dots
 * and forwards the position. When scrolling settles the timer is armed again. Touches pause the
 * timer and releasing restarts it, while clear drops the images and dots so their memory can be
 * reclaimed.
 */
package com.lorbelix.glowcamera.foundation.widget.cycleround;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.utils.Dimension;
import com.lorbelix.glowcamera.foundation.utils.ImageUtil;
import com.lorbelix.glowcamera.foundation.utils.SystemUtil;
import com.loopj.android.image.SmartImageView;

public class ImageCycleView extends LinearLayout {

    private Context mContext;

    // 滚动广告视图
    private AutoScrollViewPager mAdvPager = null;
    //滚动广告外层布局
    private RelativeLayout mRlRoot = null;
    // 滚动广告自定义适配器
    private ImageCycleAdapter mAdvAdapter;
    // 图片容器
    private ImageView mImageView = null;
    // 滚动广告标题
    private TextView mTitleView = null;
    // ＃指示插件 按钮(点)视图列表
    private ImageView[] mImageViews = null;

    /**
     * After setImageResources this is true only when more than one image is loaded. It gates
     * creating the dots, recoloring them on page change and pausing the timer on touch.
     */
    private boolean isShowIndex = true;

    private TextView[] mTitleViews = null;
    // 按钮(点)布局
    private ViewGroup mGroup;

    private TextView viewGroup2;
    private ImageCycleViewPageChangeListener pageChangeListener;

    /**
     * Delay in milliseconds before each advance, used for the first post and for every repost;
     * 3000 gives one page every three seconds.
     */
    private int time = 3 * 1000; // 默认时间间隔（毫秒）

    //影响小点的样式
    private int stype = 0;

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns the pager, the same object as getmAdvPager, not the adapter.
     */
    public AutoScrollViewPager getmAdvAdapter() {
        return mAdvPager;

    }

    public AutoScrollViewPager getmAdvPager() {
        return mAdvPager;

    }

    /**
     * Inflates the banner layout into this view and looks up the pager and the dot container,
     * which setImageResources and clear use later. The page listener installed here drives dot
     * updates and timer restarts.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.glowcamera_view_ad_cycle_view, this);
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        mAdvPager = (AutoScrollViewPager) findViewById(R.id.adv_pager);
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        mAdvPager.setCanGoRight(false);
        mAdvPager.setCanGoLeft(true);

        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
        viewGroup2 = (TextView) findViewById(R.id.viewGroup2);

    }

    public void setPageChangeListener(ImageCycleViewPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * When there is more than one image and rolling is enabled, DOWN and MOVE cancel the pending
     * advance, and UP or CANCEL (a parent took the gesture) schedules a fresh full interval. The
     * event is always passed on to the children unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isShowIndex && isRoll) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (isRoll) {
                    startImageTimerTask();
                }
            } else {
                // 停止图片滚动
                stopImageTimerTask();
            }
            return super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    //清空图片 加快内存的回收
    public void clear() {
        // Drops dots, adapter data and bitmaps. With imageCount at 0 the notified adapter reports no
        // pages, and with mImageViews null the timer task does nothing if it still fires.
        if (mGroup != null) mGroup.removeAllViews();
        if (mAdvAdapter != null) mAdvAdapter.clear();
        if (mImageViews != null) {
            for (int i = 0; i < mImageViews.length; i++) {
                ImageView imageView = mImageViews[i];
                ImageUtil.releaseImageViewResouce(imageView);
            }
        }
        imageCount = 0;
        if (mAdvAdapter != null) mAdvAdapter.notifyDataSetChanged();
        mAdvPager.removeAllViews();
        mImageViews = null;
        mTitleViews = null;
    }

    /**
     * 装载图片数据
     * stype=0 表示底部的点采用glowcamera_cicle_banner_dian_focus资源
     * stype=1  采用default.xml中默认的资源
     */
    private int imageCount = 0;//显示图片数量
    private int imageCountInAdd = 0;//起始图片下标

    /**
     * Set by setImageResources. While it is false, startImageTimerTask posts nothing and the touch
     * and scroll-idle handlers leave the timer alone; startImageImmediateTimerTask clears it
     * again.
     */
    private boolean isRoll = false;

    /**
     * Rebuilds the dots and the adapter from scratch on each call, so imageResources must be
     * non-null; an empty array gives zero pages and no dots. The stype argument picks one of the
     * two dot drawable pairs, both for this setup and for later page changes.
     */
    public void setImageResources(int[] imageResources, int stype, ImageCycleViewListener imageCycleViewListener) {
        //设置点的样式
        this.stype = stype;
        // 清除所有子视图
        mGroup.removeAllViews();
        // 图片广告数量
        imageCount = imageResources.length;
        if (imageCount > 1) {
            isShowIndex = true;
        } else {
            isShowIndex = false;
        }
        // Both arrays are sized for every image, but with a single image the dot slots stay null
        // because the loop fills them only when isShowIndex holds.
        mImageViews = new ImageView[imageCount];
        mTitleViews = new TextView[imageCount];
        for (int i = 0; i < imageCount; i++) {
            mTitleView = new TextView(mContext);

            // Title views are stored per image but are not attached to any layout here.
            mTitleViews[i] = mTitleView;
            if (isShowIndex) {
                mImageView = new ImageView(mContext);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Each dot is spaced 10 dip from its left neighbour, converted to pixels for the
                // current density.
                mParams.leftMargin = Dimension.dip2px(10.0F, mContext);
                mImageView.setAdjustViewBounds(true);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mImageView.setLayoutParams(mParams);
                mImageViews[i] = mImageView;

                // Page 0 is selected after setup, so only the first dot starts with the focus
                // drawable and the rest start blurred.
                if (i == 0) {
                    if (this.stype == 1) {
                        mImageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
                    } else {
                        mImageViews[i].setBackgroundResource(R.drawable.glowcamera_cicle_banner_dian_focus);
                    }
                } else {
                    if (this.stype == 1) {
                        mImageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
                    } else {
                        mImageViews[i].setBackgroundResource(R.drawable.glowcamera_cicle_banner_dian_blur);
                    }
                }
                mGroup.addView(mImageViews[i]);
            }
        }
        RelativeLayout.LayoutParams mRRLayoutParams = (RelativeLayout.LayoutParams) mGroup.getLayoutParams();
        // The bottom margin is 10% of the screen width, e.g. 1080 gives 108
        // px.
        mRRLayoutParams.bottomMargin = (int) (SystemUtil.getScreenWidth() * 0.1);
        mGroup.setLayoutParams(mRRLayoutParams);

        // The adapter reads imageCount for its page count, so imageCount must already equal
        // imageResources.length, as set above.
        mAdvAdapter = new ImageCycleAdapter(mContext, imageResources, imageCycleViewListener);
        mAdvPager.setAdapter(mAdvAdapter);
        mAdvPager.setCurrentItem(0);
        // Turning rolling on last lets startImageCycle and the touch and scroll-idle handlers arm
        // the timer from here on.
        isRoll = true;
    }


    /**
     * 开始播放
     */
    public void startImageCycle() {
        // Posts nothing until setImageResources has set isRoll.
        startImageTimerTask();
    }

    /**
     * Pauses the cycle. Nothing restarts it until startImageCycle runs, a touch ends or a scroll
     * settles while isRoll holds.
     */
    public void pushImageCycle() {
        stopImageTimerTask();
    }

    // 是否停止播放
    private boolean isStop;

    private void startImageTimerTask() {
        // Cancelling first leaves at most one pending advance, so repeated starts from touches and
        // page settles do not stack posts.
        stopImageTimerTask();
        // 图片每隔time毫秒滚动一次
        if (isRoll) {
            mHandler.postDelayed(mImageTimerTask, time);
        }
    }

    /**
     * Runs the advance at once and, when isStop is false, keeps reposting it every time
     * milliseconds. Because isRoll is cleared, touches, scroll settles and startImageTimerTask no
     * longer arm the timer, so this self-repost loop drives the cycle until stopImageTimerTask.
     */
    public void startImageImmediateTimerTask(boolean isStop) {
        this.isStop = isStop;
        isRoll = false;
        mHandler.post(mImageTimerTask);
    }

    public void stopImageTimerTask() {
        isStop = true;
        mHandler.removeCallbacks(mImageTimerTask);
    }

    /**
     * Built with the no-argument constructor, so posts run on the looper of the thread that
     * creates this view.
     */
    private Handler mHandler = new Handler();

    // 切换图片
    private Runnable mImageTimerTask = new Runnable() {
        public void run() {
            if (mImageViews != null) {
                // 当前的页面大于1时
                if (imageCount > 1) {
                    // At the last page the pager goes back to page 0 only when a click listener
                    // was supplied; without a listener it stays on the last page. With 3 images
                    // and a listener, pages go 0, 1, 2, then 0 again.
                    if (mAdvPager.getCurrentItem() == imageCount - 1) {//如果当前值为图片最后一张
                        if (mAdvAdapter.getImageCycleViewListener() != null) {//点击无监听为非循环展示
                            mAdvPager.setCurrentItem(0);
                        }
                    } else {
                        // Before the last page the modulo never wraps, so this is simply the next
                        // index; from page 1 of 3 it moves to 2.
                        mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % imageCount);
                    }
                    if (!isStop) {
                        mHandler.postDelayed(mImageTimerTask, time);
                    }
                }
            }
        }
    };

    /**
     * ＃负责轮播和切换设置点的adaptr
     */
    private class ImageCycleAdapter extends PagerAdapter {

        /**
         * ＃图片资源列表
         */
        private int[] imageId = null;


        /**
         * ＃广告条目点击监听器
         */
        private ImageCycleViewListener mImageCycleViewListener;

        /**
         * ＃上下文
         */
        private Context mContext;

        /**
         * Touch bookkeeping shared by every page of this adapter, though only the last page
         * installs the listener that writes it.
         */
        float DownX = 0;
        float DownY = 0;
        float moveX = 0;
        float moveY = 0;
        boolean into = false;
        /**
         * 负责轮播和切换设置点的adaptr
         *
         * @param context 上下文
         * @param imgIdArray 图片资源数组
         * @param imageCycleViewListener
         */
        public ImageCycleAdapter(Context context, int[] imgIdArray,
                                 ImageCycleViewListener imageCycleViewListener) {
            mContext = context;
            imageId = imgIdArray;
            mImageCycleViewListener = imageCycleViewListener;
        }

        public ImageCycleViewListener getImageCycleViewListener() {
            return mImageCycleViewListener;
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SmartImageView imageView = null;
            if (imageId != null) {
                imageView = new SmartImageView(mContext);
                imageView.setLayoutParams(new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // True only for the page showing the final image: with 4 images, position 3 gives
                // 3 % 4 + 1 == 4.
                if (position % imageId.length + 1 == imageId.length) {
                    imageView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            final int action = event.getAction();
                            //保存当前坐标
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    DownX = event.getX();
                                    DownY = event.getY();
                                    moveX = 0;
                                    moveY = 0;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // A tap counts when total travel stays under 20 px on both
                                    // axes. Horizontal moves of 5, 8 and 4 px sum to 17, which
                                    // sets into to true.
                                    if (moveX < 20 && moveY < 20) {
                                        into = true;
                                    } else {
                                        into = false;
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Distances are added on each MOVE from the previous point, so
                                    // moveX and moveY hold the path length rather than the net
                                    // displacement.
                                    float deviationx = Math.abs(event.getX() - DownX); //获取滑动距离
                                    float deviationy = Math.abs(event.getY() - DownY); //获取滑动距离
                                    moveX = moveX + deviationx;
                                    moveY = moveY + deviationy;

                                    DownX = event.getX();
                                    DownY = event.getY();
                                    break;
                            }
                            // Returning false leaves the event unconsumed, so the click listener
                            // and the pager still receive the gesture.
                            return false;
                        }

                    });

                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mImageCycleViewListener != null) {

                            // Positions are below imageCount here, so the modulo leaves them as
                            // they are; page 2 of 3 reports 2. The zero branch avoids a division
                            // by zero after clear.
                            if (imageCount != 0) {
                                mImageCycleViewListener.onImageClick(position % imageCount, v);
                            } else {
                                mImageCycleViewListener.onImageClick(position, v);
                            }

                        }
                    }
                });

                container.addView(imageView);
                // Indexing by position relies on the page count equalling imageId.length, which
                // setImageResources sets up.
                imageView.setImageResource(imageId[position]);

            } else {
                // Without resources, a bare view is returned and is not added to the container.
                imageView = new SmartImageView(mContext);

            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            SmartImageView view = (SmartImageView) object;
            // Removes the page from the pager, which is the container passed in.
            mAdvPager.removeView(view);
        }

        /**
         * Dropping the resource array makes later instantiateItem calls take the empty branch.
         */
        public void clear() {
            imageId = null;
            mImageCycleViewListener = null;
            mContext = null;
        }
    }

    /**
     * 轮播控件的监听事件
     */
    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {

        /**
         * Each time scrolling settles, the next advance is armed a full interval later. In the
         * delayed mode this is what keeps the cycle going after each timed page change.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // Once a swipe or programmatic scroll settles, the
            // interval restarts from full.
            if (state == ViewPager.SCROLL_STATE_IDLE && isRoll) {
                startImageTimerTask();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The external listener receives the raw position before the dots are updated.
            if (pageChangeListener != null) {
                pageChangeListener.pageChangeListener(position);
            }
            if (isShowIndex) {
                // Maps the position onto the dot array, then gives that dot the focus drawable and
                // every other dot the blur drawable of the same stype. With 3 dots and position 1,
                // dot 1 is focused and dots 0 and 2 are blurred.
                position = position % mImageViews.length;

                if (stype == 1) {
                    mImageViews[position].setBackgroundResource(R.drawable.banner_dian_focus);
                } else {
                    mImageViews[position].setBackgroundResource(R.drawable.glowcamera_cicle_banner_dian_focus);
                }

                for (int i = 0; i < mImageViews.length; i++) {
                    if (position != i) {

                        if (stype == 1) {
                            mImageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
                        } else {
                            mImageViews[i].setBackgroundResource(R.drawable.glowcamera_cicle_banner_dian_blur);
                        }
                    }
                }
            }
        }

    }

    /**
     * ＃轮播控件的点击事件,将点击事件交给调用者
     */
    public interface ImageCycleViewListener {
        void into();

        /**
         * 单击图片事件
         *
         * @param position
         * @param imageView
         */
        void onImageClick(int position, View imageView);
    }

    /**
     * 轮播控件的监听事件
     */
    public interface ImageCycleViewPageChangeListener {

        /**
         * 滑动到某个position 执行的操作(即预测当时页面执行的事件)
         *
         * @param currentPage
         */
        void pageChangeListener(int currentPage);

    }

}
