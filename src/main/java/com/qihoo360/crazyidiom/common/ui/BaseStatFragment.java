package com.qihoo360.crazyidiom.common.ui;

import android.support.v4.app.Fragment;

import fenvinix.StatHelper;

/**
 * 统计页面停留时长的 Fragment 基类，以类名为计时名。
 */
public class BaseStatFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // The runtime subclass name becomes the timer name, so each page is timed apart; start and
        // end must use the same name.
        StatHelper.startTimer(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatHelper.endTimer(getClass().getSimpleName());
    }
}
