/*
 * Implements IHomeService to decide which popups the home screen shows. showPopups checks the
 * s_p_k_new_user flag, which NewUserGiftPackActivity sets to 1 on its first close. While the flag
 * is still 0, a NewUserGiftTask runs and screen metrics are reported; otherwise a
 * GiftPackPresenter is submitted to a new TaskExecutorImpl. showPopupsWithStep queues a fixed
 * chain of four tasks on another executor. When the new-user task reports result 1, the withdraw
 * period is checked and may open the user center.
 */
package com.qihoo360.crazyidiom.homepage.service;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import fenvinix.ServiceRouter;
import fenvinix.StatHelper;
import fenvinix.NewUserGiftTask;
import fenvinix.NextGameTask;
import fenvinix.GiftPackPresenter;
import fenvinix.ProgressTask;
import fenvinix.RedBagResultTask;
import fenvinix.TaskExecutorImpl;
import fenvinix.TurnTableTask;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.IHomeService;
import com.qihoo360.crazyidiom.homepage.HomeActivity;

import java.util.HashMap;
import java.util.Map;

public class HomeServiceImpl implements IHomeService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void showPopups(Activity context) {
        showNextPopup(context);
    }


    @Override
    public void showPopupsWithStep(Activity context, int stepNum) {
        showPopupChain(context, stepNum);
    }

    @Override
    public Activity getTopActivity() {
        return HomeActivity.topActivity;
    }


    public void showNextPopup(Activity activity) {
        IGoldCoinService service = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // Runs before the popup decision, for new and returning users alike.
        service.initShortReward();

        if (isNewUser()) {
            NewUserGiftTask task = new NewUserGiftTask(activity);
            // The listener's second argument is the result that onDialogResult acts on.
            task.setStateListener((from, to) -> {
                onDialogResult(task, from, to);
            });
            task.run();
            reportScreenInfo();
        } else {
            TaskExecutorImpl executor = new TaskExecutorImpl();
            executor.submit(new GiftPackPresenter(activity));
        }
    }

    /**
     * Only result 1 acts. The listener is then removed, so the withdraw check runs once per task.
     */
    private void onDialogResult(NewUserGiftTask task, int code, int result) {
        if (result == 1) {
            checkFirstPeriodWithdraw();
            task.setStateListener(null);
        }
    }

    private void reportScreenInfo() {
        // Any exception is swallowed, so the stats report cannot break the popup flow.
        try {
            Context context = ContextHolder.getDefaultContext();
            Resources res = context.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            Map<String, String> data = new HashMap<>();
            data.put("action", "s_info");
            // For example, width 1080 and height 1920 pixels give 1080_1920.
            data.put("w_h", metrics.widthPixels + "_" + metrics.heightPixels);
            data.put("d", String.valueOf(metrics.density));
            data.put("sw", String.valueOf(res.getConfiguration().screenWidthDp));
            StatHelper.trackDebugMap(data);
        } catch (Exception ignored) {
        }
    }

    private void checkFirstPeriodWithdraw() {
        IGoldCoinService service = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (LogUtils.isDebug()) {
            LogUtils.d("HomeServiceImpl", "checkShowFirstPeriodWithdraw: []" + service.getWithdrawPeriod());
        }

        // Exact float comparison: only a period of exactly 1.0 opens the user center, with from =
        // 0.
        if (service != null && service.getWithdrawPeriod() == 1.0F) {
            ServiceRouter.getInstance().build("/settings/UserCenterActivity").withInt("from", 0).navigation();
        }
    }

    private boolean isNewUser() {
        // The value must be stored as an int; anything other than 0 means the user is not new.
        int newUserFlag = (int) PreferenceUtils.getValue("s_p_k_new_user", 0);
        return newUserFlag == 0;
    }

    /**
     * The four tasks are submitted in this order. If context is not a BaseActivity, the cast for
     * NextGameTask throws ClassCastException after the first three have already been submitted.
     */
    private void showPopupChain(Activity context, int requestId) {
        TaskExecutorImpl executor = new TaskExecutorImpl();
        executor.submit(new ProgressTask());
        executor.submit(new RedBagResultTask(context, requestId));
        executor.submit(new TurnTableTask(context));
        executor.submit(new NextGameTask((BaseActivity) context));
    }
}
