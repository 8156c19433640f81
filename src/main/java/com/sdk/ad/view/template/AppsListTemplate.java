/*
 * Reuses the grid template's data binding, eight-item cap and logo handling, but lays the items
 * out in one horizontal row, optionally with a card title above it.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import fenvinix.DisplayUtils;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.List;

/**
 * 横向小卡片
 */
public class AppsListTemplate extends AppsGridTemplate {

    public AppsListTemplate(Context context, AdSourceConfigBase config, List<IAdDataBinder> data, IAdStateListener listener) {
        super(context, config, data, listener);
    }

    @Override
    protected void setupLayoutManager() {
        // Runs from bindViews inside the base constructor; config is already usable here because
        // AppsRecTemplate assigns it before inflating.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getResContent());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int padding = DisplayUtils.dpToPx(19);
        // 如果需要显示标题，则对应修改padding 的大小
        if (!TextUtils.isEmpty(config.getCardTitle())) {
        TextView cardTitle = findViewById(R.id.card_title);
        cardTitle.setVisibility(VISIBLE);
        cardTitle.setText(config.getCardTitle());
        // With a visible title, the list's own top padding drops from 19dp to 0; the bottom
        // padding stays 19dp either way.
        padding = 0;
    }
       recyclerView.setPadding(0, padding, 0, DisplayUtils.dpToPx(19));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildLayoutPosition(view);

                // The first item gets 4dp extra on the left and the last item 4dp extra on the
                // right. A single item is position 0 and so only gets the left inset.
                if (position == 0) {
                    outRect.left += DisplayUtils.dpToPx(4);
                } else {
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right += DisplayUtils.dpToPx(4);
                    }
                }
            }
        });
    }
}
