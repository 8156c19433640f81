/*
 * Adds spacing around the items of a RecyclerView laid out by a GridLayoutManager. Every item gets
 * half the spacing on its left and right, and items below the first row also get topOffset above
 * them.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int topOffset;
    private final int color;

    /**
     * @param spacing  网格之间的间距
     * @param topSpace 顶部空间
     * @param color    分割线颜色
     */
    public GridSpacingItemDecoration(int spacing, int topSpace, int color) {
        this.spacing = spacing;
        this.topOffset = topSpace;
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        // 创建绘制工具
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(spacing);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The cast throws ClassCastException for any other layout manager; a null manager leaves
        // outRect unchanged.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // Each side gets half, so neighbours add up to the full gap. With spacing 27 px, integer
        // division gives 13, so columns sit 26 px apart.
        int padding = spacing / 2; // 列间距
        int columns = layoutManager.getSpanCount();
        // 排除第一行
        if (parent.getChildAdapterPosition(view) < columns) {
            outRect.set(padding, 0, padding, 0);
        } else {
            outRect.set(padding, topOffset, padding, 0);
        }
    }
}
