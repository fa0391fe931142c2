/*
 * Image view that clips its picture to a rounded rectangle or a circle and can stroke a border
 * along that shape. init sets a 4dp default radius, prepares the mask paint, and reads the radius,
 * border width, border colour and circle flag from XML. onDraw draws the image into an offscreen
 * layer, paints the mask path over it with a Porter-Duff mode so only the shape's inside remains,
 * then strokes the border. Both paths depend on the view size, so onSizeChanged rebuilds them, and
 * the setters rebuild whichever path their value affects.
 */
package com.lorbelix.glowcamera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.utils.Dimension;

public class RoundImageView extends AppCompatImageView {

    protected int mRoundRadius = 0;
    /**
     * When true, the clip is a circle centred in the view with diameter min(width, height);
     * otherwise it is a rounded rectangle with radius mRoundRadius.
     */
    private boolean mCircle;

    protected int mBorderWidth;
    protected int mBorderColor;
    protected Paint mBorderPaint;
    /**
     * Null when the radius is 0; onDraw then applies no clipping.
     */
    protected Path mPath;
    private Path mBorderPath;

    private Paint mPaint;
    private Xfermode mXfermode;

    public RoundImageView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle, int defAttr) {
        mRoundRadius = Dimension.dip2px(4.0F, context);

        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // from API 28 the mask path is drawn inverted and clears everything outside the shape
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SRC_IN with a transparent colour makes every pixel covered by the inverse-filled
            // path fully transparent.
            mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            mPaint.setColor(Color.TRANSPARENT);
        } else {
            // Before API 28, DST_IN keeps the image only where the opaque white path covers it.
            mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            mPaint.setColor(Color.WHITE);
        }
        mPaint.setXfermode(mXfermode);

        // Without XML attributes the defaults stay: a 4dp radius, no border, and no circle.
        if (attrs == null)
            return;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, defAttr);
        mRoundRadius = array.getDimensionPixelSize(R.styleable.RoundImageView_rivRoundRadius, mRoundRadius);
        mBorderWidth = array.getDimensionPixelSize(R.styleable.RoundImageView_rivBorderWidth, 0);
        mBorderColor = array.getColor(R.styleable.RoundImageView_rivBorderColor, Color.TRANSPARENT);
        mCircle = array.getBoolean(R.styleable.RoundImageView_rivCircle, false);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer makes the mask's Porter-Duff mode combine only with this view's
        // image, not with what the parent drew beneath it.
        final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG );
        super.onDraw(canvas);

        // The transfer mode is applied only while the mask is drawn and is removed right after.
        mPaint.setXfermode(mXfermode);
        if (mPath != null)
            canvas.drawPath(mPath, mPaint);
        mPaint.setXfermode(null);

        // The border path is inset by half the stroke width, so a 4px border spans from 0 to 4px
        // inside each edge.
        if (mBorderWidth > 0 && mBorderPath != null)
            canvas.drawPath(mBorderPath, mBorderPaint);

        try {
            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRoundRadius(int mRoundRadius) {
        if (this.mRoundRadius == mRoundRadius)
            return;
        this.mRoundRadius = mRoundRadius;
        // The radius shapes both the border and the mask.
        updateShadow();
        updatePath();
    }

    public void setBorderColor(int mBorderColor) {
        if (this.mBorderColor == mBorderColor)
            return;
        this.mBorderColor = mBorderColor;

        // Colour and width affect only the border, so the mask path is left as it is.
        updateShadow();
    }

    public void setBorderWidth(int mBorderWidth) {
        if (this.mBorderWidth == mBorderWidth)
            return;
        this.mBorderWidth = mBorderWidth;

        updateShadow();
    }

    public void setCircle(boolean circle) {
        this.mCircle = circle;

        updateShadow();
        updatePath();
    }

    private void updateShadow() {
        // With no border, any old mBorderPath keeps its last shape, but onDraw skips drawing it.
        if (mBorderWidth <= 0)
            return;

        if (mBorderPath == null)
            mBorderPath = new Path();
        mBorderPath.reset();

        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(mBorderColor);

        if (mCircle) {
            // The radius is reduced by half the stroke so the stroke's outer edge meets the view
            // edge. For a 100x80 view with a 6px border, the radius is 40 - 3 = 37.
            mBorderPath.addCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth(), getHeight()) / 2 - mBorderWidth / 2, Path.Direction.CCW);
        } else {
            RectF rectF = new RectF(mBorderWidth / 2, mBorderWidth / 2, getWidth() - mBorderWidth / 2, getHeight() - mBorderWidth / 2);
            mBorderPath.addRoundRect(rectF, mRoundRadius, mRoundRadius, Path.Direction.CCW);
        }

        invalidate();
    }

    private void updatePath() {
        // Rebuilt from the current size, radius and shape on every call; a zero radius leaves no clip.
        mPath = null;
        // A circle also needs a non-zero radius. For example, setCircle(true) with radius 0 clips
        // nothing.
        if (mRoundRadius != 0) {
            mPath = new Path();
            if (mCircle) {
                mPath.addCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth(), getHeight()) / 2, Path.Direction.CCW);
            } else {
                RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                mPath.addRoundRect(rectF, mRoundRadius, mRoundRadius, Path.Direction.CCW);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The inverse fill covers everything outside the shape, which the transparent
                // SRC_IN paint then clears.
                mPath.setFillType(Path.FillType.INVERSE_WINDING);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath = null;
        // Paths built before layout used a 0x0 size, so both are rebuilt here with the new
        // dimensions.
        updatePath();
        updateShadow();
    }
}
