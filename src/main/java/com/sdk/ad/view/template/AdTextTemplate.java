/*
 * Text-only ad template for card type 9: no main image, no padding, a GDT logo shown without
 * resizing, and a close icon chosen by the binder's dark mode.
 */
package com.sdk.ad.view.template;

import android.content.Context;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 文字广告渲染模版
 */
public class AdTextTemplate extends BaseTemplate {

    public AdTextTemplate(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected void initView() {
        // Dark mode uses icon_close and light mode icon_gray_delete, set after the base
        // initialisation has run.
        super.initView();
        if(binder.isDarkMode()){
            deleteButton.setImageResource(R.drawable.icon_close);
        }else {
            deleteButton.setImageResource(R.drawable.icon_gray_delete);
        }
    }

    @Override
    protected int getMainImageId() {
        // 0 is not a valid resource id, which marks that this layout has no main image.
        return 0;
    }

    @Override
    protected boolean shouldApplyPadding() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_text_layout;
    }

    @Override
    protected boolean shouldShowGdtLogo() {
        return true;
    }

    @Override
    protected boolean shouldSetLogoSize() {
        return false;
    }
}
