/*
 * Base for app-list ad cards. The constructor stores the ads and config and wraps the caller's
 * listener in an AppsRecStatListener bound to this view. It then inflates the subclass layout from
 * the resource context and calls bindViews followed by bindData.
 */
package com.sdk.ad.view.template.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.listener.AppsRecStatListener;

import java.util.List;

/**
 * 应用列表基类
 */
public abstract class AppsRecTemplate extends RelativeLayout {
    protected RecyclerView recyclerView;
    protected List<IAdDataBinder> data;
    protected IAdStateListener listener;
    protected AdSourceConfigBase config;

    public AppsRecTemplate(Context context, AdSourceConfigBase config, List<IAdDataBinder> data, IAdStateListener listener) {
        super(context);
        this.data = data;
        // Subclasses and their adapters receive this wrapped listener, not the one passed in.
        this.listener = new AppsRecStatListener(listener, this);
        this.config = config;
        initLayout(context);
    }

    protected void initLayout(Context context) {
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes a
        // child of this view.
        View rootView = LayoutInflater.from(getResContent()).inflate(getLayoutId(), this, false);
        addView(rootView);

        bindViews();
        bindData();
    }

    public Context getResContent() {
        return AdSdk.getEnvironment().getResContext(getContext());
    }

    protected abstract void bindViews();

    protected void bindData() {
    }

    protected abstract int getLayoutId();
}
