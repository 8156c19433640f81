/*
 * Draws a half-transparent black mask over the whole view and cuts a rounded-rectangle hole
 * through it around a target area, framed by a border drawable. setTargetRectF places the hole and
 * the border. Until it is called, the mask covers everything and every touch is consumed. Once the
 * hole exists, a gesture that starts inside it is not consumed, so it can reach the views beneath,
 * while gestures elsewhere are swallowed by the mask.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.utils.DensityUtils;

/**
 * 遮罩层
 */
public class BorderHighlightView extends View {
    private RectF targetRectF;
    private Paint paint;
    private PorterDuffXfermode clearXfermode;
    private Drawable borderDrawable;
    private Rect drawableBounds;
    private boolean touchInside;

    public BorderHighlightView(Context context) {
        this(context, null);
    }

    public BorderHighlightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderHighlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A software layer gives the view its own bitmap, so the CLEAR-mode draw in onDraw erases
        // that bitmap to transparent and shows what lies beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        borderDrawable = ContextCompat.getDrawable(getContext(), com.qihoo360.crazyidiom.homepage.R.drawable.home_guide_border);
        drawableBounds = new Rect();
    }

    /**
     * Keeps a padded copy of the caller's rect and does not change the rect passed in. The hole
     * grows 10dp on every side, and the border bounds reach 8dp past the hole. For example, at 2px
     * per dp a target left edge of 100px gives a hole left of 80 and a border left of 64.
     * postInvalidate lets this be called from a non-UI thread.
     */
    public void setTargetRectF(RectF targetRectF) {
        this.targetRectF = new RectF();
        int borderWidth = DensityUtils.dp2px(getContext(), 8);
        int targetRectPadding = DensityUtils.dp2px(getContext(), 10);
        this.targetRectF.left = targetRectF.left - targetRectPadding;
        this.targetRectF.top = targetRectF.top - targetRectPadding;
        this.targetRectF.right = targetRectF.right + targetRectPadding;
        this.targetRectF.bottom = targetRectF.bottom + targetRectPadding;
        drawableBounds.left = (int) (this.targetRectF.left - borderWidth);
        drawableBounds.top = (int) (this.targetRectF.top - borderWidth);
        drawableBounds.right = (int) (this.targetRectF.right + borderWidth);
        drawableBounds.bottom = (int) (this.targetRectF.bottom + borderWidth);
        borderDrawable.setBounds(drawableBounds);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 0x80000000 is black at alpha 128, a half-dimmed mask over the whole canvas.
        canvas.drawColor(0x80000000);
        if (borderDrawable != null) {
            borderDrawable.draw(canvas);
        }
        // The hole is cleared after the border is drawn, so the border's middle is erased and only
        // the ring between the hole and the drawable bounds stays visible; corners are rounded by
        // 12dp.
        if (targetRectF != null) {
            int cornerRadius = DensityUtils.dp2px(getContext(), 12);
            paint.setXfermode(clearXfermode);
            canvas.drawRoundRect(targetRectF, cornerRadius, cornerRadius, paint);
            // Resets the paint so later draws with it are not also in clear mode.
            paint.setXfermode(null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // Inside-ness is fixed on ACTION_DOWN and reused for the rest of the gesture; a touch
            // that arrives before setTargetRectF counts as outside.
            touchInside = targetRectF != null && x >= targetRectF.left && x <= targetRectF.right &&
                    y >= targetRectF.top && y <= targetRectF.bottom;

        }
        // Returning false for a gesture that starts inside the hole lets it pass to the views
        // underneath. Returning true elsewhere consumes the gesture so the covered UI gets
        // nothing.
        return !touchInside;
    }
}
