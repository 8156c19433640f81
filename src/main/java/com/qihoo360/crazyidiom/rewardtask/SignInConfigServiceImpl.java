package com.qihoo360.crazyidiom.rewardtask;

import android.content.Context;

import com.qihoo.utils.DateUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.ConfigChangeListener;
import com.qihoo360.crazyidiom.common.interfaces.ISignInConfigService;

/**
 * 签到配置：今天还没签到（签到日期 s_p_k_sign_in_date 不是今天）时首页签到入口亮起提示。
 */
public class SignInConfigServiceImpl implements ISignInConfigService {
    private static final String KEY_SIGN_IN_DATE = "s_p_k_sign_in_date";

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isSignInEnabled() {
        // True until the stored sign-in date equals today's day string, so the hint comes back on
        // each new day.
        return !DateUtils.formatTime(System.currentTimeMillis(), DateUtils.DATE_FORMAT_DAY)
                .equals(PreferenceUtils.get(KEY_SIGN_IN_DATE, ""));
    }

    // ConfigChangeListener 没有回调方法，没有要通知的
    @Override
    public void addConfigChangeListener(ConfigChangeListener listener) {
    }

    @Override
    public void removeConfigChangeListener(ConfigChangeListener listener) {
    }

    /** 配置只在本地，isSignInEnabled 每次现算，无需刷新 */
    @Override
    public void refresh(boolean force) {
    }
}
