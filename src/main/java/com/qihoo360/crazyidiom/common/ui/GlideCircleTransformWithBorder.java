/*
 * Glide bitmap transformation that crops the center square of an image and paints it as a circle.
 * When built with the border constructor, it also strokes a colored ring just inside the circle's
 * edge. The border paint and width are set once in the constructor and reused for every transform.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide加载圆形框
 */

public class GlideCircleTransformWithBorder extends BitmapTransformation {
    private static final String ID = GlideCircleTransformWithBorder.class.getCanonicalName();
    private Paint mBorderPaint;
    /**
     * Border width in pixels. With the one-argument constructor it stays 0 and mBorderPaint stays
     * null, which gives a circle with no ring.
     */
    private float mBorderWidth;

    public GlideCircleTransformWithBorder(Context context) {
        super(context);
    }

    /**
     * 带边框的圆形头像
     *
     * @param context
     * @param borderWidthDp 边框的宽度,注意，是dp而不是px
     * @param borderColor   边框的颜色
     */
    public GlideCircleTransformWithBorder(Context context, int borderWidthDp, int borderColor) {
        super(context);
        // Converts dp using the system display density, so 2 dp at density 2.0 becomes 4 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        mBorderWidth = borderWidthDp * density;

        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output size comes from the source bitmap alone; outWidth and outHeight are not used.
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // The square's side is the shorter edge minus half the border width. For a 200×300 source
        // with a 4 px border, size is 198 and the crop starts at x 1, y 51.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Reuses a pooled bitmap of the same size and config when one is available, otherwise
        // allocates a new one.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The image circle fills the square, for example a radius of 99 when size is 198.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (mBorderPaint != null) {
            // A stroke is centered on its path, so a radius of r minus half the width keeps the
            // ring inside the bitmap. With r 99 and width 4, the ring spans radius 95 to 99.
            float borderRadius = r - mBorderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, mBorderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in cache keys, and it is the class name alone whatever the border
        // width or color.
        return ID;
    }
}
