/*
 * Shows a full-screen detail page for a native ad. startActivity stores the binder and listener in
 * AdDetailBridge under an integer key and puts only that key in the intent. onCreate reads them
 * back and finishes at once if the extras or the binder are missing. onDestroy removes the entry
 * again. initViews inflates the detail layout, wrapped in a container when the binder supplies
 * one, fills it from the native ad, and hands the layout ids, click views and listener to the
 * binder.
 */
package com.sdk.ad.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fenvinix.DebugLog;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.bean.AdDetailConfig;
import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.manager.AdDetailBridge;
import com.sdk.ad.view.template.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告详情页Activity。
 */
public class AdDetailActivity extends Activity implements View.OnClickListener {
    private View backView;
    private ImageView adImage;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView appDescView;
    private TextView downloadView;
    private View adView;
    private IAdDataBinder dataBinder;//外部广告详情页数据以及资质信息绑定器。
    private IAdStateListener statListener;//广告详情页交互监听器。
    private INativeAd nativeAd;
    /**
     * Key under which AdDetailBridge holds this page's binder and listener; it comes from the
     * "item_key" extra.
     */
    private int itemKey;

    /**
     * 启动广告详情页
     *
     * @param context   上下文
     * @param binder    广告详情页数据以及资质信息绑定器
     * @param listener  广告详情页交互监听器
     */
    public static void startActivity(Context context, IAdDataBinder binder, IAdStateListener listener, int itemKey) {
        // The registered object is binder.getDetailBinder(), not binder itself; the objects never
        // travel in the Intent, only the key does.
        AdDetailBridge.INSTANCE.register(itemKey, binder.getDetailBinder(), listener);
        Intent intent = new Intent();
        intent.setClass(context, AdDetailActivity.class);
        // Android needs a new task when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("item_key", itemKey);
        AdSdk.getEnvironment().startActivity(context, intent);
        DebugLog.log("startActivity dataBinder = " + binder + ", statListener = " + listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is absent, getInt yields 0, so the lookups use key 0.
            itemKey = bundle.getInt("item_key");
            statListener = AdDetailBridge.INSTANCE.getStateListener(itemKey);
            dataBinder = AdDetailBridge.INSTANCE.getDataBinder(itemKey);
            DebugLog.log("ad Detail onCreate mDataBinder = " + dataBinder + ", mStatListener = " + statListener);
            if (dataBinder != null) {
                nativeAd = dataBinder.getNativeAd();
                initViews();
            } else {
                // Without a binder there is no ad to show, so the page closes before any view is
                // created.
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // downloadView is set only by initViews, so a page that finished early skips this;
        // otherwise the button text is read again from nativeAd on every resume.
        if (downloadView != null) {
            downloadView.setText(nativeAd.getCreativeText());
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the bridge entry so it no longer holds the binder and listener; the key is the
        // one read in onCreate, or 0 if there were no extras.
        AdDetailBridge.INSTANCE.remove(itemKey);
        super.onDestroy();
    }

    /**
     * 初始化详情页UI。
     */
    private void initViews() {
        FrameLayout layout = new FrameLayout(this);
        adView = LayoutInflater.from(this).inflate(R.layout.ad_detail_aty, null);
        // The binder may supply its own container, which is asked for at index 0. If it returns
        // null, adView goes directly into the FrameLayout.
        ViewGroup container = (ViewGroup) dataBinder.getAdContainer(dataBinder.getPluginContext(),0);
        if (container != null) {
            container.addView(adView);
            layout.addView(container);
        } else {
            layout.addView(adView);
        }
        setContentView(layout);
        // Called after setContentView, so the binder receives the layout once it is the activity's
        // content.
        dataBinder.onViewAttached(layout);
        // The root view is hooked only when the binder asks for activity lifecycle callbacks.
        if (dataBinder.isRegisterAtyLifecycleCallback()) {
            AdSdk.getEnvironment().hookRootViewBase(this,layout);
        }
        //设置广告详情页的资质信息
        backView = findViewById(R.id.back);
        adImage = findViewById(R.id.img);
        appIconView = findViewById(R.id.app_icon);
        appNameView = findViewById(R.id.app_name);
        appDescView = findViewById(R.id.app_desc);
        downloadView = findViewById(R.id.ad_download);
        backView.setOnClickListener(this);
        // The main image is loaded only when the image list has at least one entry.
        if (!nativeAd.getImageList().isEmpty()) {
            AdSdk.getImageLoader().loadImage(this, adImage, (String) nativeAd.getImageList().get(0));
        }
        AdSdk.getImageLoader().loadImage(this, appIconView, nativeAd.getIconUrl());
        AppInfoData appInfoData = nativeAd.getAppInfoData();
        // Example: an app ad whose AppInfoData has a non-empty name shows that name; a non-app ad,
        // or an app ad with null data or an empty name, shows getTitle().
        String appName = nativeAd.isAppAd() && appInfoData != null && !TextUtils.isEmpty(appInfoData.getAppName()) ?
                appInfoData.getAppName() : nativeAd.getTitle();
        appNameView.setText(appName);
        appDescView.setText(nativeAd.getDesc());
        downloadView.setText(nativeAd.getCreativeText());
        //详情页关联的View添加广告点击事件包裹
        List<View> clickViews = new ArrayList<>();
        clickViews.add(downloadView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(downloadView);
        // Tells the binder which view ids in ad_detail_aty hold the image, icon, description and
        // download button.
        AdDetailConfig config = new AdDetailConfig.Builder(R.layout.ad_detail_aty)
                .setImageId(R.id.img)
                .setAppIconId(R.id.app_icon)
                .setAppDescId(R.id.app_desc)
                .setDownloadId(R.id.ad_download)
                .build();
        dataBinder.binViewId(config);
        dataBinder.bindAction(this, layout, clickViews, creativeViews, backView, statListener);
        // Runs after bindAction, so it sees the container as it is once binding is done.
        removeExtraImage(container);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    /**
     * 容器中有多个子View时，移除第一个不是应用图标的 ImageView。
     *
     * @param container SDK 添加的 ViewGroup 容器。
     */
    private void removeExtraImage(ViewGroup container) {
        // Example: for a container with children [adView, ImageView(no id)], the loop skips adView
        // and removes the ImageView; a container with one child is left alone.
        if (container != null && container.getChildCount() > 1) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof ImageView && child.getId() != R.id.app_icon) {
                    container.removeView(child);
                    break;
                }
            }
        }
    }
}
