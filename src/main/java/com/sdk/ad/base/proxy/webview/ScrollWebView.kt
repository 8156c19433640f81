/*
 * Keeps drags inside the web page when it sits in a scrolling container. On each ACTION_DOWN,
 * onTouchEvent asks the nearest scrolling ancestor found by findScrollParent to stop intercepting.
 * onOverScrolled lifts that block once the page is clamped at a horizontal edge, so the container
 * can take over the gesture. The ancestor is searched for again on each call.
 */
package com.sdk.ad.base.proxy.webview

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ScrollView

/**
 * 嵌套滑动，解决网页滑动与列表滑动的冲突问题，只管网页的
 */
class ScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :  WebView(context, attrs, defStyleAttr) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (MotionEvent.ACTION_DOWN == event.actionMasked) {
            // 一旦webView接收到触摸事件，让父控件不要拦截触摸事件，这样，WebView自己能处理滚动事件；
            findScrollParent(this)?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // 滑到边界时，告知父控件可以拦截触摸事件
        if (clampedX)
            // A vertical clamp on its own leaves the block in place.
            findScrollParent(this)?.requestDisallowInterceptTouchEvent(false)
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    /**
     * 往父控件一直递归查找支持滑动的View
     */
    private fun findScrollParent(view: View): ViewParent? {
        // A detached view has no parent, so the search ends with null and both callers skip the
        // request.
        val parentView = view.parent ?: return null
        if (parentView is ViewPager ||
            parentView is AbsListView ||
            parentView is ScrollView ||
            parentView is HorizontalScrollView ||
            parentView is GridView
        ) {
            // 父布局支持滚动，直接返回
            return parentView
        } else if (parentView is View) {
            // 递归找父布局
            return findScrollParent(parentView)
        }
        // 出现ViewRootImpl单独返回
        return parentView
    }
}
