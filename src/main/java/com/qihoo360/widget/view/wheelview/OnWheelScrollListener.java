package com.qihoo360.widget.view.wheelview;

/**
 * 滚轮开始滚动、停下时的回调
 */
public interface OnWheelScrollListener {
    /**
     * Each fires once per scroll() call, at animation start and at animation end.
     */
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
