/*
 * Renders a full-width big-image card for card type 12 and makes the whole card act as one click
 * target. bindData sizes the image from the ad's reported pixel size scaled to getImageWidth, caps
 * or replaces the height with a dp limit, loads the first image, and restyles the logo when the
 * GDT logo resource is used. onInterceptTouchEvent passes touches on the delete button through
 * normally. Any other touch clicks the content view and finishes the hosting activity.
 * deleteButton, contentView, sourceView and logoView come from BaseTemplate.
 */
package com.sdk.ad.view.template;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fenvinix.DisplayUtils;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.RoundImageView;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 大图广告渲染模版(卡片类型12)
 */
public class AdBigImageTemplate12 extends BaseTemplate {

    //广告大图
    private RoundImageView bigImage;


    public AdBigImageTemplate12(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card12_big_img_layout;
    }

    @Override
    protected boolean shouldApplyPadding() {
        return false;
    }

    @Override
    protected boolean shouldShowGdtLogo() {
        return true;
    }

    /**
     * 判断当前点击的位置是否落在某个View上面
     *
     * @param view 需要判断的view
     * @param x    当前的x坐标
     * @param y    当前的y坐标
     */
    private boolean isPointInView(View view, int x, int y) {
        // A view that was never found cannot contain the point.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // Screen coordinates match the raw MotionEvent coordinates passed in; points on the edges
        // count as inside.
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        //判断点是否在控件内
        return !(x < viewX || x > (viewX + view.getMeasuredWidth())
                || y < viewY || y > (viewY + view.getMeasuredHeight()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Every intercepted event outside the delete button, not only a finished tap, triggers the
        // click and the finish.
        if (isPointInView(deleteButton, (int) ev.getRawX(), (int) ev.getRawY())) {
            //传递
            return super.onInterceptTouchEvent(ev);
        }else {
            //点击广告内容并关闭界面
            contentView.performClick();
            // getActivity can give null when no Activity hosts the view; an activity that is
            // already finishing is left alone.
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            // Returning true takes the gesture away from child views.
            return true;
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        //设置宽高
        ViewGroup.LayoutParams layoutParams = bigImage.getLayoutParams();
        int width = getImageWidth();
        int originWidth = binder.getNativeAd().getImageWidth();
        int originHeight = binder.getNativeAd().getImageHeight();
        int height = originHeight;
        if (originWidth > 0) {
            // Multiplying before dividing keeps integer precision; for example, width 990 and a
            // 1280x720 image give 990*720/1280 = 556.
            height = (width * originHeight) / originWidth;
        }

        //是否限制图片高度
        int maxLitmitHeight = DisplayUtils.screenWidth() <= 480 ? DisplayUtils.dpToPx(146f) : DisplayUtils.dpToPx(170f);
        if (binder.isLimitImgHeight() && height > maxLitmitHeight) {
            height = maxLitmitHeight;
        }

        // A zero or negative height, such as when the ad reports no size, falls back to the cap.
        layoutParams.height = height > 0 ? height : maxLitmitHeight;
        //设置大图大小
        bigImage.setLayoutParams(layoutParams);

        // Only the first image is shown; an empty list throws here.
        String image = binder.getNativeAd().getImageList().get(0);
        //显示大图
        AdSdk.getImageLoader().loadImage(getResContent(), bigImage, image);

        //广告logo
        String adLogoResNmae = getAdLogoResNmae();
        if (!TextUtils.isEmpty(adLogoResNmae) && sourceView != null) {
            //广点通logo时隐藏来源并调整logo样式
            if (TextUtils.equals(adLogoResNmae, "gdt_ad_logo")) {
                sourceView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                params.height = DisplayUtils.dpToPx(16);
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.leftMargin = 0;
                logoView.setLayoutParams(params);
            }
        }
    }

    @Override
    protected int getImageWidth() {
        //横屏时取屏幕高度作为宽度，两边共留30dp
        int screenWidth;
        // In landscape the screen height is the base width; 30dp in total is taken off, so 1080 px
        // at density 3 gives 1080 - 90 = 990.
        if (DisplayUtils.orientation() == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = DisplayUtils.screenHeight();
        } else {
            screenWidth = DisplayUtils.screenWidth();
        }
        return (int) (screenWidth - 30.0 * DisplayUtils.density());
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        bigImage = findViewById(R.id.ad_image);
    }
}
