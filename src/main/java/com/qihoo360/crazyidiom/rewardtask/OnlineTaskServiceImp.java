package com.qihoo360.crazyidiom.rewardtask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.utils.DateUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.OnlineTaskService;

/**
 * 在线奖励：每天在线满 ONLINE_MILLIS 后可领一次。状态存为 "日期,状态"：0 计时中、1 可领取、2 已领取。
 */
public class OnlineTaskServiceImp implements OnlineTaskService {
    private static final String KEY_STATE = "s_p_k_online_task_state";
    private static final long ONLINE_MILLIS = 10 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context) {
    }

    @Override
    public String getState() {
        String today = today();
        String state = (String) PreferenceUtils.get(KEY_STATE, "");
        // A value stored on an earlier day, or no value, reads as today still counting. The reward
        // resets each day without any cleanup.
        return state.startsWith(today + ",") ? state : today + ",0";
    }

    /** 今天还在计时就从现在起计时，到点记为可领取 */
    @Override
    public void refresh() {
        if (getState().endsWith(",0")) {
            // Drops any pending timer so that repeated refresh calls restart the ten-minute count
            // instead of stacking writes.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> PreferenceUtils.put(KEY_STATE, today() + ",1"), ONLINE_MILLIS);
        }
    }

    // TaskListener 没有回调方法，没有要通知的
    @Override
    public void setListener(TaskListener listener) {
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private static String today() {
        return DateUtils.formatTime(System.currentTimeMillis(), DateUtils.DATE_FORMAT_DAY);
    }
}
