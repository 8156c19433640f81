package com.qihoo360.crazyidiom.rewardtaskv2;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import fenvinix.ServiceRouter;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.ISignInConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskReward2Service;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

/**
 * 任务奖励（新版）：签到任务 (from 1~7) 每项可提现 AMOUNT 元；闯关任务 (from 8) 每过一关 claimReward
 * 记一关，每满 LEVEL_STEP 关攒下 AMOUNT 元，withdrawAll 一次提走。
 */
public class TaskReward2Service implements ITaskReward2Service {
    private static final String KEY_LEVEL = "s_p_k_task2_level";
    private static final int LEVEL_STEP = 10;
    /** 每份奖励（元），同 tx_config.json 的短提现金额 */
    private static final float AMOUNT = 0.3f;
    private static final int FROM_LEVEL = 8;
    private final MutableLiveData<Integer> levelLiveData = new MutableLiveData<>();

    @Override
    public void init(Context context) {
        levelLiveData.postValue(level());
    }

    /** 已记的关数 */
    @Override
    public LiveData<Integer> getLevelLiveData() {
        return levelLiveData;
    }

    /** 今天已签到 */
    @Override
    public boolean isSigned() {
        ISignInConfigService signIn = (ISignInConfigService) ServiceRouter.getInstance()
                .build("/reward_task/SignInConfigServiceImpl").navigation();
        // A missing sign-in service counts as not signed.
        return signIn != null && !signIn.isSignInEnabled();
    }

    /** 闯关奖励可提现 */
    @Override
    public boolean getLevel() {
        // True once at least one full LEVEL_STEP block has been recorded.
        return level() >= LEVEL_STEP;
    }

    @Override
    public void openTaskList(Activity activity) {
        ServiceRouter.getInstance().build("/reward_task/TaskCenterActivity").navigation(activity);
    }

    @Override
    public float getRewardAmountByFrom(int from) {
        return AMOUNT;
    }

    @Override
    public float getLevelRewardAmount() {
        // Integer division drops the partial block first. For example, 25 levels give 25 / 10 = 2
        // blocks, and 2 × 0.3 = 0.6.
        return level() / LEVEL_STEP * AMOUNT;
    }

    /** 提走攒下的全部闯关奖励，成功后扣掉对应的关数 */
    @Override
    public void withdrawAll(ResultCallback<Float> callback) {
        request(getLevelRewardAmount(), FROM_LEVEL, (code, e, amount) -> {
            if (code == 0) {
                // Runs only on success and removes only whole blocks. For example, 25 levels leave
                // 25 % 10 = 5 toward the next block.
                save(level() % LEVEL_STEP);
            }
            callback.onResult(code, e, amount);
        });
    }

    @Override
    public void withdraw(int from, ResultCallback<Float> callback) {
        request(getRewardAmountByFrom(from), from, callback);
    }

    /** 过关领奖时记一关 */
    @Override
    public void claimReward() {
        save(level() + 1);
    }

    private void request(float amount, int from, ResultCallback<Float> callback) {
        ICashService cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        if (cashService != null) {
            // The callback reports the requested amount. Nothing from msg is passed on.
            cashService.requestWithdraw(amount, from, (code, e, msg) -> callback.onResult(code, e, amount));
        }
    }

    private int level() {
        return (int) PreferenceUtils.get(KEY_LEVEL, 0);
    }

    private void save(int level) {
        PreferenceUtils.put(KEY_LEVEL, level);
        // postValue delivers to observers on the main thread, so save can be called from any
        // thread.
        levelLiveData.postValue(level);
    }
}
