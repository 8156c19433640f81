package fenvinix;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.ad.csj.config.CSJAdSourceConfig;

/**
 * 盖在穿山甲开屏广告（广告位类型 130）右上角的"广告"标记
 */
public class CwsAdView extends TextView {

    public CwsAdView(Context context, CSJAdSourceConfig config) {
        super(context);
        setText("广告");
        setTextColor(Color.WHITE);
        // Black at alpha 0x66, about 40% opaque.
        setBackgroundColor(0x66000000);
        int padding = DisplayUtils.dpToPx(4);
        // Sides get 4dp and top and bottom get half that in pixels, using integer division.
        setPadding(padding, padding / 2, padding, padding / 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.topMargin = DisplayUtils.dpToPx(16);
        params.rightMargin = DisplayUtils.dpToPx(16);
        // Gravity and margins work only when the parent is a FrameLayout.
        setLayoutParams(params);
    }
}
