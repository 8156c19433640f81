/*
 * Tracks two values behind a large-coin display and stores them in the "sp_large_gold"
 * preferences: a progress type and an activity progress. getDisplayProgress, and so
 * getLargeCoinValue, returns cash-based progress when the type is 1 (the default) and the stored
 * activity progress otherwise. addLargeCoin with angle 1 records a step size. It adds that step to
 * the stored progress, which is capped at 99.99, only when cash progress is full and the type is
 * 2. Listeners added through fetchLargeCoin hear the stored progress only when clearLargeCoin is
 * called.
 */
package com.qihoo360.crazyidiom.goldcoin.service;

import android.content.Context;

import fenvinix.ServiceRouter;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.util.ArrayList;

public class LargeGoldCoinServiceImpl implements ILargeGoldCoinService {

    /**
     * Callbacks that receive the stored activity progress. This is an ArrayList with no locking,
     * and a listener that removes itself inside its own callback during notify would cause a
     * ConcurrentModificationException.
     */
    ArrayList<ResultCallback<Float>> listeners = new ArrayList<>();
    /**
     * Holds the last step computed by addLargeCoin with angle 1. It lives only in memory, so it is
     * 0 after a restart until the next add.
     */
    private float progressIncrement;


    @Override
    public void setLargeCoinCount(int progressType) {
        // Stores the argument as the progress type; no coin count changes, and the display
        // switches on the next getDisplayProgress read.
        saveProgressType(progressType);
    }

    @Override
    public int getLargeCoinCount() {
        return loadProgressType();
    }

    @Override
    public float getLargeCoinValue() {
        return  getDisplayProgress();
    }

    @Override
    public void addLargeCoin(int angle, float value) {
        // Any other angle does nothing, leaving the stored progress and progressIncrement
        // unchanged.
        if(angle == 1){
            if (value <= 0) {
                // A zero or negative amount is treated as 5.0, which falls in the below-40 band
                // and so counts as a 0.2 step.
                value = 5.0f;
            }
            // The increment is computed before the act progress is saved: saving first would make
            // the increment read the new stored value rather than the one the step was applied to.
            progressIncrement = calculateProgressIncrement(value);
            // progressIncrement is set whether or not this save happens; the save needs full cash
            // progress and type 2.
            tryUpgradeActProgress(value);
        }
    }

    @Override
    public float getLargeCoinTotal() {
        return progressIncrement;
    }

    @Override
    public void clearLargeCoin() {
        // Only notifies listeners with the stored progress; nothing is removed or reset.
        notifyProgressListeners();
    }

    @Override
    public void fetchLargeCoin(ResultCallback<Float> callback) {
        // Duplicates are ignored. A callback stays until removeLargeCoinListener.
        if(!listeners.contains(callback)){
            listeners.add(callback);
        }
    }

    @Override
    public void removeLargeCoinListener(ResultCallback<Float> callback) {
        listeners.remove(callback);
    }

    /**
     *  通知进度监听者进度更新。
     */
    public void notifyProgressListeners() {
        for (ResultCallback<Float> listener : listeners) {
            // Each listener gets code 0 and a fresh loadActProgress read, not the display value,
            // even when the type is 1.
            listener.onResult(0 , null, loadActProgress());
        }
    }

    public float getDisplayProgress(){
        if(loadProgressType() == 1){
            return getLargeCoinProgress();
        } else {
            return loadActProgress();
        }
    }

    private void tryUpgradeActProgress(float value) {
        // Example: with 300 or more in cash and type 2, a value of 50 raises the stored progress
        // from 68.32 to about 68.82. With less cash, or with type 1, nothing is saved.
        if(getLargeCoinProgress() >= 100 && loadProgressType() == 2){
            saveActProgress(value);
        }
    }
    /**
     * 根据现金金额计算进度，最大为 100
     * @return 进度值
     */
    private float getLargeCoinProgress(){
        // A cash amount of 300 maps to 100. Example: 150 gives 150 / 300 * 100 = 50, while 450
        // gives 150, which is clamped to 100.
        float current = ((ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation()).getCashAmount() / 300.0f * 100;
        return current >= 100 ? 100 : current;
    }
    /**
     * 保存当前生效的进度类型
     * @param type 进度类型
     */
    private void saveProgressType(int type) {
        PreferenceUtils.put("sp_large_gold", ContextHolder.getAppContext(), "SP_KEY_LARGE_COIN_PROGRESS_TYPE", type);
    }

    /**
     * 读取当前生效的进度类型（默认返回 1）
     * @return 进度类型
     */
    private int loadProgressType() {
        // The default of 1 means a fresh install shows cash-based progress.
        return (int) PreferenceUtils.get("sp_large_gold", ContextHolder.getAppContext(), "SP_KEY_LARGE_COIN_PROGRESS_TYPE", 1);
    }
    /**
     * 根据金额计算并保存新的活动进度
     * @param in 金额
     */
    private void saveActProgress(float in) {
        float v =  calculateActProgress(in);
        PreferenceUtils.put("sp_large_gold", ContextHolder.getAppContext(), "SP_KEY_LARGE_COIN_ACT_PROGRESS", v);
    }

    /**
     * 加载活动进度（默认 68.32）
     */
    private float loadActProgress() {
        // The default applies until saveActProgress writes for the first time.
        return (float) PreferenceUtils.get("sp_large_gold", ContextHolder.getAppContext(), "SP_KEY_LARGE_COIN_ACT_PROGRESS", 68.32f);
    }
    /**
     * 计算新的活动进度值，并打印日志
     * @param value 金额
     * @return 新的进度值
     */
    private float calculateActProgress(float value) {
        float currentProgress = loadActProgress();
        if (LogUtils.isDebug()) {
            LogUtils.d("large", "calculateLargeCoinActProgress: " + currentProgress);
        }
        // Example: a stored 99.985 grows by 0.01 to about 99.995, which is above the cap; the next
        // call then returns 99.99 through this branch.
        if (currentProgress >= 99.99f) {
            if (LogUtils.isDebug()) {
                LogUtils.d("large", "calculateLargeCoinActProgress 结果: " + currentProgress);
            }
            return 99.99f;
        } else if (currentProgress >= 99f) {
            currentProgress += 0.01f;
        } else {
            if (value >= 100.0f) {
                currentProgress += 1f;
            } else if (value >= 40.0f && value < 100.0f) {
                currentProgress +=  0.5f;
            } else if (value < 40.0f) {
                currentProgress += 0.2f;
            }
        }
        return currentProgress;
    }

    /**
     * 计算活动进度的增长值，进度达到 99.99 时不再增长
     * @param value 金额
     * @return 进度增长值
     */
    private float calculateProgressIncrement(float value) {
        // Uses the same bands as calculateActProgress but returns only the step, which is 0 once
        // the stored progress is 99.99 or more. The final 0 branch is reached only for NaN,
        // because every other float is below 40, at least 100, or in between.
        float currentProgress = loadActProgress();
        if (currentProgress >= 99.99f) {
            return 0f;
        } else if (currentProgress >= 99f) {
            return 0.01f;
        } else {
            if (value >= 100.0f) {
                return 1f;
            } else if (value >= 40.0f && value < 100.0f) {
                return 0.5f;
            } else if (value < 40.0f) {
                return 0.2f;
            } else {
                return 0f;
            }
        }
    }

    /**
     * Nothing is set up; the type and progress are read from preferences on demand.
     */
    @Override
    public void init(Context context) {

    }
}
