/*
 * Image view that loads pictures through Glide from resource ids, drawables, files, paths and
 * URLs. Only the URL path goes through loadImage, which applies the stored placeholder, aspect
 * ratio and corner radius. The other setters hand the source straight to Glide without them. The
 * three setters for those settings only store values, so they must be called before setImageByUrl
 * to affect that load.
 */
package fenvinix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class GlideImageView extends ImageView {
    /**
     * Zero means no placeholder resource was set, and loadImage then falls back to a translucent
     * grey ColorDrawable.
     */
    private int placeholderRes;
    /**
     * Only values above zero take effect; loadImage divides the layout height by it.
     */
    private float aspectRatio;
    private int roundRadius;

    public void setImageByResourceId(int resourceId) {
        Glide.with(getContext()).load(resourceId).into(this);
    }

    public void setImageByDrawable(Drawable drawable) {
        Glide.with(getContext()).load(drawable).into(this);
    }

    public void setImageByUrl(String url) {
        // Passing zero for width and height means no override size is set on the request.
        loadImage(this, url, 0, 0, roundRadius);
    }

    public void setImageByFile(File file) {
        Glide.with(getContext()).load(file).into(this);
    }

    public void setImageByFile(String path) {
        Glide.with(getContext()).load(path).into(this);
    }

    public void setPlaceholderImage(int placeholderImage) {
        placeholderRes = placeholderImage;
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void loadImage(ImageView view, String url, int width, int height, int radius) {
        // A null or empty URL returns before any request is made, leaving the current image in
        // place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = view.getContext();
        try {
            ColorDrawable cd = new ColorDrawable(0x99e8e8e8);
            DrawableRequestBuilder<String> builder = Glide.with(context).load(url).crossFade();
            if (aspectRatio > 0) {
                // Reads the current layout height, so the view must already have layout params.
                // With height 600 and ratio 1.5 the new height is 400, and a second call on the
                // same view divides again, giving 266.
                int vh = view.getLayoutParams().height;
                // The height is divided by the ratio as a float, then truncated to int.
                vh = (int) (vh / aspectRatio);
                view.getLayoutParams().height = vh;
            }

            // Both sizes must be non-zero for the override; if one dimension is zero, the other is
            // ignored too.
            if (width != 0 && height != 0) {
                builder.override(width, height);
            }

            if (placeholderRes != 0) {
                builder.placeholder(placeholderRes);
            } else {
                builder.placeholder(cd);
            }

            if (radius > 0) {
                // The radius is passed as given; zero or a negative radius leaves the image
                // untransformed.
                builder.transform(new RoundedCornersTransformation(context, radius));
            }
            builder.into(view);
        } catch (OutOfMemoryError e) {
            Glide.get(context).clearMemory();
        }
    }

    protected GlideImageView() {
        super(null);
    }
}
