/*
 * Card type 6 big-image card whose image size and close-button placement follow screen
 * orientation. refreshCreativeText reads the host context's orientation and acts only when it
 * differs from the last one applied. In landscape it sets the image to 384x216dp with the close
 * button centred 20dp below it; in portrait it sets 215x121dp with the button on the image's
 * top-right corner, each with its own icon. It runs after views are bound, on configuration change
 * and whenever the window gains focus.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fenvinix.DisplayUtils;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 大图广告渲染模版(卡片类型6)，随屏幕方向调整布局
 */
public class AdBigImageTemplate6 extends BaseTemplate {

    //广告图片
    private ImageView image;
    //上一次的旋转方向
    private int lastOrientation = -1;

    public AdBigImageTemplate6(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card6_big_img_layout;
    }

    @Override
    protected int getMainImageId() {
        return R.id.img;
    }

    @Override
    protected boolean shouldApplyPadding() {
        return false;
    }

    @Override
    protected boolean shouldShowGdtLogo() {
        return true;
    }

    @Override
    protected void bindViews() {
        // super.bindViews is not called; only these three views are looked up, and
        // refreshCreativeText needs deleteButton and image set before it runs.
        image = findViewById(R.id.img);
        deleteButton = findViewById(R.id.btn_delete);
        logoView = findViewById(R.id.ad_logo);
        //按屏幕方向调整布局
        refreshCreativeText();
    }

    @Override
    protected void bindData() {
        super.bindData();

        //图片
        String imageUrl = binder.getNativeAd().getImageList().get(0);
        AdSdk.getImageLoader().loadImage(getResContent(), image, imageUrl);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //当旋转时
        refreshCreativeText();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Gaining focus also re-checks orientation, covering a rotation whose configuration
            // change this view did not receive.
            refreshCreativeText();
        }
    }

    private void refreshCreativeText() {
        RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
        // Orientation comes from the host context's configuration, not from this view's context.
        int newOrienta = AdSdk.getEnvironment().getHostContext().getResources().getConfiguration().orientation;
        //方向没有变化时不处理
        if (newOrienta == lastOrientation) {
            return;
        }
        lastOrientation = newOrienta;
        int width;
        int height;
        //横屏
        if (newOrienta == Configuration.ORIENTATION_LANDSCAPE) {
            //图片的宽度
            width = DisplayUtils.dpToPx(384);
            //图片的高度
            height = DisplayUtils.dpToPx(216);
            //白色关闭图标
            deleteButton.setImageResource(R.drawable.icon_delete_white);

            if (deleteParams != null) {
                // Rules from the portrait layout stay in the same params object, so they are
                // removed before the landscape rules are added; the portrait branch removes the
                // landscape rules the same way.
                deleteParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                deleteParams.removeRule(RelativeLayout.ALIGN_TOP);

                //水平居中
                deleteParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                //关闭按钮在图片下面
                deleteParams.addRule(RelativeLayout.BELOW, image.getId());
                //与图片的间距
                deleteParams.topMargin = DisplayUtils.dpToPx(20f);
            }
        } else {
            //图片的宽度
            width = DisplayUtils.dpToPx(215f);
            //图片的高度
            height = DisplayUtils.dpToPx(121f);
            //竖屏使用的关闭图标
            deleteButton.setImageResource(R.drawable.icon_delete_white2);

            if (deleteParams != null) {
                deleteParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                deleteParams.removeRule(RelativeLayout.BELOW);
                //关闭按钮对齐图片右上角
                deleteParams.addRule(RelativeLayout.ALIGN_RIGHT,image.getId());
                deleteParams.addRule(RelativeLayout.ALIGN_TOP, image.getId());

                //无上边距
                deleteParams.topMargin = 0;


            }
        }

        // Assumes the parent provides margin-capable params; null params skip the resize.
        ViewGroup.MarginLayoutParams imgParam = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        if (imgParam != null) {
            //宽高
            imgParam.height = height;
            imgParam.width = width;
            image.setLayoutParams(imgParam);
        }
        if (deleteParams != null) {
            deleteButton.setLayoutParams(deleteParams);
        }
    }
}
