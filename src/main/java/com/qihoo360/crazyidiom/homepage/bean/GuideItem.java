package com.qihoo360.crazyidiom.homepage.bean;

/**
 * 首页提示：图标和文字资源
 */
public class GuideItem {
    public final int iconRes;
    public final int textRes;

    /**
     * These are resource ids, not loaded resources; resolve them with a Context.
     */
    public GuideItem(int iconRes, int textRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
    }
}
