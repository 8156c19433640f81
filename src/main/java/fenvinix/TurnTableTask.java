/*
 * A task that checks, through the gold coin service, whether the turntable should appear. If so,
 * and the activity is still alive, it shows the lottery machine and ends when the machine reports
 * a result. Every other branch ends at once through finishTurnTable, which moves the state from 0
 * to 1. Reaching state 1 unregisters the EventBus subscription taken in the constructor and may
 * open the withdrawal dialog. The event handler only records a stat and a log line.
 */
package fenvinix;

import android.app.Activity;

import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.LotteryMachineService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

/**
 * 大转盘任务
 */
public class TurnTableTask extends BaseTask {

    /**
     * Held weakly so a queued task does not keep the activity alive; it is checked for null before
     * use.
     */
    WeakReference<Activity> activityRef;

    /**
     * Registers with the default EventBus at construction, before run; the matching unregister
     * happens in updateState once newState is 1.
     */
    public TurnTableTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // 注册提现成功页面关闭事件的监听
        EventBus.getDefault().register(this);
    }

    @Override
    public void run() {
        // 开始大转盘
        startTurnTable();
    }

    /**
     * 开始大转盘
     */
    private void startTurnTable() {
        StatHelper.trackTaskFlow("TurnTableTask", "start", "");
        // Both services are looked up by route path, and either lookup may return null; each is
        // checked before use.
        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        LotteryMachineService lotteryMachineService = (LotteryMachineService) ServiceRouter.getInstance().build("/lottery_machine/LotteryMachineServiceImpl").navigation();
        // A missing service or a false shouldShowTurnTable ends the task at once, without
        // recording the show stat.
        if (null == goldCoinService || !goldCoinService.shouldShowTurnTable()) {// 不满足展示条件, 结束任务
            finishTurnTable();
            return;
        }
        StatHelper.trackTaskFlow("TurnTableTask", "show", "");
        // If the activity has been collected, or the lottery service is missing, the task ends
        // without showing anything.
        if (null != lotteryMachineService && null != activityRef && null != activityRef.get()) {
            // 展示
            lotteryMachineService.showLotteryMachine(activityRef.get(), new ResultCallback<String>() {
                @Override
                public void onResult(int errCode, Exception error, String result) {
                    // Any result ends the task; errCode and error are not inspected.
                    finishTurnTable();
                }
            });
        } else {
            finishTurnTable();
        }
    }

    /**
     * 结束大转盘
     */
    private void finishTurnTable() {
        updateState(0, 1);
        StatHelper.trackTaskFlow("TurnTableTask", "end", "");
    }

    @Override
    public void updateState(int oldState, int newState) {
        super.updateState(oldState, newState);
        // Only the transition into state 1 unregisters and checks the balance.
        if (newState == 1) {
            // 取消注册事件监听
            EventBus.getDefault().unregister(this);
            // 余额满1元且尚未提现时弹出提现弹窗
            IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (null != goldCoinService) {
                float totalBalance = goldCoinService.getTotalBalance();
                // With a balance of 0.99 no dialog appears; with 1.0 and no earlier withdrawal, it
                // does.
                if (totalBalance >= 1.0f && !goldCoinService.hasWithdrawn()) {// 总金额不少于1元&&尚未提现
                    goldCoinService.showWithdrawalDialog();
                }
            }
        }
    }

    /**
     * With EventBus's default thread mode, this runs on the thread that posts the event.
     */
    @Subscribe
    public void onShortWithdrawalSuccessClose(WithdrawalSuccessEvent event) {
        // Only type 0 events end the task. Null or other types are ignored.
        // The lottery dialog closes on the same event and its result ends the task, so the task
        // is not ended here a second time.
        if (null == event || event.getType() != 0) {
            return;
        }
        // 记录埋点信息
        StatHelper.trackTaskFlow("TurnTableTask", "end", "");
        // 打印日志
        LogUtils.d("gameFlow", "普通周期 提现成功页面已经关闭了 ");
    }
}
