/*
 * Keeps a list of sticker drawables drawn in order over the image, later ones on top. New stickers
 * go to the end and become selected. The host forwards touches to touchEvent, which picks the
 * topmost sticker under the finger and moves its bounds by each step of the pointer. When the
 * context is TakeFacePhotoActivity, it is told as a drag starts and stops.
 */
package com.lorbelix.glowcamera.activity.face.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorbelix.glowcamera.activity.face.TakeFacePhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The still photo with stickers drawn over it. A sticker is added in the middle and selected; a
 * touch on a sticker selects it and drags it. The drawing cache stays on, since the screen saves a
 * copy of it as the finished picture.
 */
public class DrawableImageView extends AppCompatImageView {
    private final List<Drawable> mStickers = new ArrayList<>();
    /**
     * Index into mStickers, or -1 when none is selected; reading it while it is -1 must be
     * avoided.
     */
    public int mSelectedStickerIndex = -1;
    private boolean mDrawingIsEnabled = true;
    /**
     * True from a down on a sticker until up or cancel; move events act only while it is set.
     */
    private boolean mDragging;
    /**
     * Pointer position at the previous event; each move shifts the sticker by the change since
     * then.
     */
    private float mLastX;
    private float mLastY;

    public DrawableImageView(Context context) {
        this(context, null);
    }

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
    }

    /**
     * A sticker is shown at its own size (a third of the view when it has none), centred.
     */
    public void addNewSticker(Drawable sticker) {
        if (sticker == null) {
            return;
        }
        // Drawables without an intrinsic size report -1 and get a third of the view; in a 900x1200
        // view that is 300x400 placed at 300,400. Before layout the view's size is 0, so such a
        // sticker gets empty bounds.
        int w = sticker.getIntrinsicWidth() > 0 ? sticker.getIntrinsicWidth() : getWidth() / 3;
        int h = sticker.getIntrinsicHeight() > 0 ? sticker.getIntrinsicHeight() : getHeight() / 3;
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        sticker.setBounds(left, top, left + w, top + h);
        mStickers.add(sticker);
        mSelectedStickerIndex = mStickers.size() - 1;
        // Adding a sticker turns drawing back on, so a new sticker shows even after drawing was
        // disabled.
        mDrawingIsEnabled = true;
        invalidate();
    }

    public void clear() {
        mStickers.clear();
        mSelectedStickerIndex = -1;
        invalidate();
    }

    /**
     * Clears the stickers and ends a drag in progress.
     */
    public void reset() {
        if (mDragging) {
            mDragging = false;
            notifyDrag(false);
        }
        clear();
    }

    /**
     * While disabled the stickers are neither drawn nor dragged.
     */
    public void setDrawingIsEnabled(boolean enabled) {
        mDrawingIsEnabled = enabled;
        invalidate();
    }

    /**
     * The View's own onTouchEvent is not overridden, so stickers react only when a caller forwards
     * events here; false leaves the event unhandled.
     */
    public boolean touchEvent(MotionEvent event) {
        if (!mDrawingIsEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Walks from the end because later stickers are drawn above earlier ones, so the
                // one on top wins an overlapping touch.
                for (int i = mStickers.size() - 1; i >= 0; i--) {
                    if (mStickers.get(i).getBounds().contains((int) event.getX(), (int) event.getY())) {
                        mSelectedStickerIndex = i;
                        mDragging = true;
                        mLastX = event.getX();
                        mLastY = event.getY();
                        notifyDrag(true);
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                // copyBounds returns a copy, so the offset takes effect only through the setBounds
                // that follows.
                Rect bounds = mStickers.get(mSelectedStickerIndex).copyBounds();
                // The step is truncated to whole pixels: from 100.0 to 130.7 the sticker moves 30
                // pixels right.
                bounds.offset((int) (event.getX() - mLastX), (int) (event.getY() - mLastY));
                mStickers.get(mSelectedStickerIndex).setBounds(bounds);
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                notifyDrag(false);
                return true;
            default:
                // Other actions, such as a second finger, count as handled only while a drag is
                // under way.
                return mDragging;
        }
    }

    private void notifyDrag(boolean started) {
        // Under any other context the drag is still done, but nothing is told about it.
        if (getContext() instanceof TakeFacePhotoActivity) {
            if (started) {
                ((TakeFacePhotoActivity) getContext()).dragStickerStarted();
            } else {
                ((TakeFacePhotoActivity) getContext()).dragStickerStopped();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawingIsEnabled) {
            for (Drawable sticker : mStickers) {
                sticker.draw(canvas);
            }
        }
    }
}
