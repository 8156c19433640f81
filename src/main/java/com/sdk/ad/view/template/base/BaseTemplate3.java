/*
 * Base for cards with an icon, app name and description. It binds its own view ids in place of the
 * parent's. After the parent's bindData, it overwrites the title and fills the icon, name and
 * description.
 */
package com.sdk.ad.view.template.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.R;

/**
 * 带图标、应用名和描述的广告模板基类
 */
public abstract class BaseTemplate3 extends BaseTemplate {

    // 图标
    protected ImageView iconView;
    // 名字
    private TextView nameView;
    // 简短描述
    private TextView descView;

    public BaseTemplate3(Context context, IAdDataBinder binder, IAdStateListener listener) {
        super(context, binder, listener);
    }

    @Override
    protected void bindViews() {
        // Does not call super.bindViews, so sourceView and deleteButton stay null. The parent then
        // skips the source text and passes a null delete button to bindAction.
        titleView = findViewById(R.id.ad_title);
        iconView = findViewById(R.id.app_icon);
        nameView = findViewById(R.id.app_name);
        descView = findViewById(R.id.app_desc);
        downloadButton = findViewById(R.id.download_btn);
        logoView = findViewById(R.id.ad_logo);
    }

    /**
     * 绑定数据，设置监听等操作
     */
    @Override
    protected void bindData() {
        // The parent binding sets the title to the description first; the next line replaces it
        // with the ad title.
        super.bindData();
        // 标题
        titleView.setText(binder.getNativeAd().getTitle());

        // 图标
        AdSdk.getImageLoader().loadImage(this.getResContent(), iconView, binder.getNativeAd().getIconUrl());
        // 应用名
        String appName = TextUtils.isEmpty(binder.getNativeAd().getAppName()) ? binder.getNativeAd().getTitle() : binder.getNativeAd().getAppName();
        // titleView and nameView are used without null checks, so layouts must contain ad_title
        // and app_name. The name falls back to the title when the app name is empty.
        nameView.setText(appName);

        if (descView != null) {
            descView.setText(binder.getNativeAd().getDesc());
        }

    }

}
