/*
 * Fragment base that builds one FragmentActivityEx lazily and reuses it on later calls, whatever
 * activity is then passed. It releases that wrapper on destroy; the TTS methods are empty here.
 */
package com.qihoo360.crazyidiom.base.fragment;

import android.app.Activity;

import com.qihoo360.crazyidiom.base.activity.FragmentActivityEx;

/**
 * 提供TTS接口及FragmentActivityEx的支持
 */
public class BaseExportFragment extends BaseFragment {

    protected FragmentActivityEx mActivityEx;

    public FragmentActivityEx getActivityEx(Activity srcAct) {
        if (mActivityEx == null) {
            mActivityEx = FragmentActivityEx.buildActivityEx(srcAct, this);
        }
        return mActivityEx;
    }



    public void startTTS() {

    }

    public void stopTTS() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and only if a wrapper was ever built.
        if (mActivityEx != null) mActivityEx.release();
    }
}
