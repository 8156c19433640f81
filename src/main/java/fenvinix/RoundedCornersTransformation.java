/*
 * Glide transformation that rounds image corners. It draws the source through a clamped bitmap
 * shader into a rounded rectangle on a same-size ARGB_8888 bitmap, so the corners stay
 * transparent. The radius is converted from dp to pixels using the system display density. The
 * requested output size is ignored, and the result keeps the source dimensions.
 */
package fenvinix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Static, so every instance draws with, and reports in getId, the radius set by the most
     * recently constructed one.
     */
    private static float radius = 0f;

    public RoundedCornersTransformation(Context context, int dp){
        super(context);
        // For example, 8 dp at a density of 3 gives 24 px.
        this.radius = (float) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private static Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if(source == null ) {
            return null;
        }

        // Reuses a pooled bitmap of matching size when one is available, otherwise allocates a new
        // one.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // Adds the rounded radius to the class name, so a radius of 24.0 gives the name plus 24,
        // and Glide caches different radii under separate keys.
        return getClass().getName() + Math.round(radius);
    }
}
