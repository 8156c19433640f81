package com.qihoo360.crazyidiom.strength;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import fenvinix.AdCallbackAdapter;
import fenvinix.R;
import fenvinix.StrengthChangeEvent;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSceneHelper;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

import org.greenrobot.eventbus.EventBus;

/**
 * 体力：上限取云控 s_p_k_strength_max，不满时每 RECOVERY_MILLIS 恢复 1 点（读体力时按流逝时间补算）。
 * 每次变化发 StrengthChangeEvent，增加体力时 type 为 1（播放加体力动画）。
 */
public class StrengthServiceImpl implements IStrengthService {
    private static final String KEY_MAX = "s_p_k_strength_max";
    private static final String KEY_CUR = "s_p_k_strength_current";
    /** 上一次恢复（或从满体力开始消耗）的时间 */
    private static final String KEY_TIME = "s_p_k_strength_recover_time";
    private static final int DEFAULT_MAX = 30;
    private static final long RECOVERY_MILLIS = 5 * 60 * 1000L;

    @Override
    public void init(Context context) {
    }

    @Override
    public int getCurrentStrength() {
        int max = getMaxStrength();
        // No stored value means a full bar at the current maximum.
        int cur = (int) PreferenceUtils.get(KEY_CUR, max);
        if (cur < max) {
            long last = (long) PreferenceUtils.get(KEY_TIME, System.currentTimeMillis());
            // Counts whole recovery periods since the last recovery. For example, 12 minutes
            // elapsed give 2 points, and 2 minutes carry over.
            int n = (int) ((System.currentTimeMillis() - last) / RECOVERY_MILLIS);
            if (n > 0) {
                cur = Math.min(max, cur + n);
                // The timestamp advances by whole periods only, not to now, so the part of a
                // period already elapsed counts toward the next point.
                save(cur, last + n * RECOVERY_MILLIS, 0);
            }
        }
        return cur;
    }

    @Override
    public int getMaxStrength() {
        return (int) PreferenceUtils.get(KEY_MAX, DEFAULT_MAX);
    }

    /** 毫秒；满体力时为 0 */
    @Override
    public int getRemainingRecoveryTime() {
        if (getCurrentStrength() >= getMaxStrength()) {
            return 0;
        }
        long last = (long) PreferenceUtils.get(KEY_TIME, System.currentTimeMillis());
        // Time left in the current period. For example, 2 minutes since the last recovery leave
        // 300000 - 120000 = 180000 ms.
        return (int) (RECOVERY_MILLIS - (System.currentTimeMillis() - last));
    }

    @Override
    public void changeStrength(int delta) {
        int cur = getCurrentStrength();
        // Strength never goes below 0.
        int value = Math.max(0, cur + delta);
        // 从满体力降下来时恢复计时从现在开始
        long time = cur >= getMaxStrength() ? System.currentTimeMillis()
                : (long) PreferenceUtils.get(KEY_TIME, System.currentTimeMillis());
        // Type 1 is used only for gains, which triggers the add animation.
        save(value, time, delta > 0 ? 1 : 0);
    }

    /** 显示体力和恢复倒计时；不满时可看激励视频补满 */
    @Override
    public void showStrengthDialog(Activity activity) {
        int cur = getCurrentStrength();
        int max = getMaxStrength();
        // Minutes and seconds for the countdown text. For example, 185 s shows as 3 and 5.
        int seconds = getRemainingRecoveryTime() / 1000;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.strength_dialog_title)
                .setMessage(cur >= max ? activity.getString(R.string.strength_dialog_full, cur, max)
                        : activity.getString(R.string.strength_dialog_message, cur, max, seconds / 60, seconds % 60))
                .setNegativeButton(R.string.home_close, null);
        if (cur < max) {
            builder.setPositiveButton(R.string.strength_dialog_video, (dialog, which) ->
                    AdSdkManager.getInstance().showRewardAd(activity, AdSceneHelper.getRewardSceneId(),
                            new AdCallbackAdapter() {
                                @Override
                                public void onAdClosed(AdInfo adInfo) {
                                    // Adds exactly the missing amount, so the bar ends at the
                                    // maximum.
                                    changeStrength(getMaxStrength() - getCurrentStrength());
                                }
                            }));
        }
        builder.show();
    }

    private void save(int strength, long time, int type) {
        PreferenceUtils.put(KEY_CUR, strength);
        PreferenceUtils.put(KEY_TIME, time);
        StrengthChangeEvent event = new StrengthChangeEvent();
        event.strength = strength;
        event.type = type;
        EventBus.getDefault().post(event);
    }
}
