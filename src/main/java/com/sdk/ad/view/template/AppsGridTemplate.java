/*
 * Shows up to eight app ads as a four-column grid in the base class's RecyclerView, plus an
 * optional ad logo. The base constructor calls bindViews, which finds the views and installs the
 * grid layout manager and row spacing. It then calls bindData, which caps the list, creates or
 * refreshes the adapter, and looks up the logo drawable by name in the plugin's resources.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fenvinix.AppsRecAdapter;
import fenvinix.DisplayUtils;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.AppsRecTemplate;

import java.util.List;

/**
 * 展示格式为 4xN
 */
public class AppsGridTemplate extends AppsRecTemplate {
    /**
     * These fields must stay without an initializer. bindViews and bindData assign them while the
     * superclass constructor runs, and a field initializer would run afterwards and reset them to
     * null.
     */
    private AppsRecAdapter adapter;
    private ImageView adLogoView;

    public AppsGridTemplate(Context context, AdSourceConfigBase config, List<IAdDataBinder> data, IAdStateListener listener) {
        super(context, config, data, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card4_apps_rec_layout;
    }

    @Override
    protected void bindViews() {
        recyclerView = findViewById(R.id.apps_rec);
        adLogoView = findViewById(R.id.ad_logo);
        setupLayoutManager();
    }
    protected void setupLayoutManager() {
        // Four spans per row; with the eight-item cap in bindData, the grid shows at most two
        // rows.
        final GridLayoutManager layoutManager = new GridLayoutManager(getResContent(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildLayoutPosition(view);

                int spanCount = layoutManager.getSpanCount();

                int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount);
                int spanGroupIndex = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
                // Only rows after the first get a 15dp top gap. With four columns, positions 4 to
                // 7 have span group index 1 and are pushed down, while positions 0 to 3 stay
                // flush.
                if (spanGroupIndex > 0) {
                    outRect.top = DisplayUtils.dpToPx(15);
                }
            }
        });
    }

    @Override
    protected void bindData() {
        super.bindData();
        // subList returns a view of the first eight items, so 11 ads show 8; lists of eight or
        // fewer pass through unchanged.
        List<IAdDataBinder> dataList = data.size() > 8 ? data.subList(0, 8) : data;
        // The adapter is created on the first bind only; later binds hand the capped list to the
        // existing adapter.
        if (adapter == null) {
            adapter = new AppsRecAdapter(getResContent(), dataList, listener, config.getCardType());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setData(dataList);
        }
        // set ad logo
        if (adLogoView != null) {
            String pluginName = AdSdk.getEnvironment().getPluginName();
            String iconResName = config.getAdLogoResName();
            // getIdentifier resolves the fully qualified drawable name in the plugin package and
            // returns 0 when no such resource exists, which hides the logo below.
            int iconResId = getResContent().getResources().getIdentifier(pluginName + ":drawable/" + iconResName, null, null);
            if (iconResId != 0) {
                // 从config中获取Logo尺寸进行调整
                int[] size = config.getAdLogoSize();
                if (size != null) {
                    ViewGroup.MarginLayoutParams vp = (ViewGroup.MarginLayoutParams) adLogoView.getLayoutParams();
                    // The config size is read as width at index 0 and height at index 1, in
                    // pixels, as layout params expect.
                    vp.width = size[0];
                    vp.height = size[1];
                    adLogoView.setLayoutParams(vp);
                }
                adLogoView.setBackgroundResource(iconResId);
                adLogoView.setVisibility(VISIBLE);
            } else {
                adLogoView.setVisibility(GONE);
            }
        }
    }
}
