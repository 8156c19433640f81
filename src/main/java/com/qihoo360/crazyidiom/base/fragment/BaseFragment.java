/*
 * Fragment base that tracks whether its page is entered. It calls onEnter and onLeave from resume,
 * pause and visibility hints, and the isEnter flag makes repeated calls have no effect. When
 * innerViewPager returns true, resume and pause trigger them only while the last visibility hint
 * was true. It also clears any saved-state bundle on create and routes the first onCreateView
 * through an inflater built from the hosting activity.
 */
package com.qihoo360.crazyidiom.base.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    protected boolean createViewProxyed;
    protected boolean isVisible = false;
    protected boolean isEnter = false;
    protected boolean isAdFirstLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //丢弃保存的状态
        if (savedInstanceState != null) {
            // Cleared after super.onCreate has read it, so only later readers of this bundle see
            // it empty.
            savedInstanceState.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the flag is unset, so proxyCreateView sets it and calls onCreateView
        // again. That call reaches the most derived override with an inflater from the hosting
        // activity. On any later pass through this method, super's result is returned.
        if (createViewProxyed) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return proxyCreateView(container, savedInstanceState);
        }
    }

    private View proxyCreateView(ViewGroup container, Bundle savedInstanceState) {
        createViewProxyed = true;
        return onCreateView(LayoutInflater.from(getActivity()), container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // && binds tighter than ||, so this means: not in a pager, or in a pager and visible.
        // Example: a pager page whose last hint was false does not enter on resume.
        if (innerViewPager() && isVisible || !innerViewPager()) {
            onEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (innerViewPager() && isVisible || !innerViewPager()) {
            onLeave();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so onResume and onPause can consult the last hint. When a hint and a resume both
        // call onEnter, isEnter makes the second call a no-op.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onEnter();
        }else {
            onLeave();
        }
    }

    protected String getPageField() {
        return this.getClass().getSimpleName();
    }

    /**
     * 进入页面时调用，支持FragmentViewPager
     */
    public void onEnter() {
        // An override of getPageField returning empty makes both onEnter and onLeave no-ops.
        if (isEnter || TextUtils.isEmpty(getPageField())) {
            return;
        }
        isEnter = true;
    }

    /**
     * 离开页面时调用，支持FragmentViewPager
     */
    public void onLeave() {
        if (!isEnter || TextUtils.isEmpty(getPageField())) {
            return;
        }
        isEnter = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // SDK 15及以下写入占位值，避免保存空Bundle
        if(Build.VERSION.SDK_INT<=15){
            outState.putString("BUG_FIX_4_0_3", "BUG_FIX_4_0_3");
        }
        super.onSaveInstanceState(outState);
    }

    protected <T extends View> T findViewById(int viewId) {
        // getView is null before a view is created or after it is destroyed, and null is returned
        // then.
        if (getView() != null) {
            return  getView().findViewById(viewId);
        }
        return null;
    }

    protected String getPageReferer() {
        return null;
    }

    protected boolean innerViewPager() {
        return false;
    }
}
