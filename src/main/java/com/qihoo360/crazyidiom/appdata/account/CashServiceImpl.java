/*
 * Keeps the user's cash balance on the device through a RedPacketHelper whose total is persisted
 * in preferences. It also makes two Retrofit calls, one for red-bag info and one for withdrawal.
 * init must run first, because it creates api and redPacketHelper, which every other method
 * dereferences. Each balance change goes through setCashAmountFromAccountInfo. That method
 * compares the new value with the in-memory curCashAmount and passes listeners the difference and
 * the previous balance. Show limits and the reward switch come from the in-memory showConfig when
 * one was saved, and otherwise from preferences with defaults.
 */
package com.qihoo360.crazyidiom.appdata.account;

import android.content.Context;

import fenvinix.FeatureSwitch;
import fenvinix.RetrofitManager;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.RequestUtils;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.net.api.CashServiceApi;
import com.qihoo360.network.exception.NetApiException;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提现账户实现类
 */

public class CashServiceImpl implements ICashService {
    /** 本地红包满 300 元可提现，与 GameTitleLayout、LargeWithdrawalProgressView 的目标一致 */
    private static final int WITHDRAWAL_THRESHOLD = 300;

    /**
     * Null until saveShowConfig runs in this instance; until then the readers fall back to the
     * preference copies.
     */
    private ShowConfig showConfig;

    private List<CashChangeListener> cashListeners = new ArrayList<>();

    /**
     * The balance listeners were last told about, not the stored total; it starts at 0 until init
     * seeds it.
     */
    private float curCashAmount = 0;

    private CashServiceApi api;
    private RedPacketHelper redPacketHelper;

    @Override
    public void saveShowConfig(int newUserMaxShow, int existUserMaxShow,
                               int rewardOnOff) {
        // Kept in memory and also persisted, so a later instance without a saved config reads the
        // same values.
        showConfig = new ShowConfig(newUserMaxShow, existUserMaxShow, rewardOnOff);
        PreferenceUtils.put("SP_KEY_CASH_NEW_USER_MAX_SHOW", newUserMaxShow);
        PreferenceUtils.put("SP_KEY_CASH_EXIST_USER_MAX_SHOW", existUserMaxShow);
        PreferenceUtils.put("SP_KEY_CASH_REWARD_ON_OFF", rewardOnOff);
    }

    @Override
    public boolean isCashRewardEnabled() {
        // Only the value 1 enables the reward; with nothing saved the default 1 leaves it enabled.
        int rewardOnOff = showConfig != null ? showConfig.rewardOnOff :
                (int) PreferenceUtils.get("SP_KEY_CASH_REWARD_ON_OFF", 1);
        return rewardOnOff == 1;
    }

    @Override
    public void fetchCashTask(ResultCallback<CashTaskInfo> callback) {
        // Refreshes the local balance, notifies listeners, then answers from the local account.
        setCashAmountFromAccountInfo(redPacketHelper.getTotalAmount());
        if (callback != null) {
            CashTaskInfo taskInfo = new CashTaskInfo();
            taskInfo.curCashAmount = redPacketHelper.getTotalAmount();
            taskInfo.withdrawalThreshold = WITHDRAWAL_THRESHOLD;
            callback.onResult(0, null, taskInfo);
        }
    }

    @Override
    public void fetchRedBagInfo(ResultCallback<CashRedBagInfo> callback) {
        genRedBagInfo(-1, callback);
    }

    /**
     * Makes a fresh pending packet in the helper, which replaces any earlier one, and answers
     * synchronously with code 0.
     */
    public void genRedBagInfo(int type, final ResultCallback<CashRedBagInfo> callback) {
        CashRedBagInfo redBagInfo = new CashRedBagInfo();
        redBagInfo.redBagCashAmount = redPacketHelper.createOne();
        redBagInfo.curCashAmount = redPacketHelper.getTotalAmount();
        redBagInfo.withdrawalThreshold = WITHDRAWAL_THRESHOLD;
        applyShowLimit(redBagInfo);
        if (callback != null) {
            callback.onResult(0, null, redBagInfo);
        }
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("CashServiceImpl", "genRedBagInfo: CashRedBagInfo=" + redBagInfo);
        }

    }

    @Override
    public void requestRedBagInfo(int type, final ResultCallback<CashRedBagInfo> callback) {
        api.requestRedBag(type).enqueue(new Callback<CashServiceApi.RedBagResponse>() {
            @Override
            public void onResponse(Call<CashServiceApi.RedBagResponse> call,
                                   Response<CashServiceApi.RedBagResponse> response) {
                // A response without a body is reported to the callback as an error.
                if (response.body() == null) {
                    notifyError(new Exception("HTTP " + response.code()), callback);
                } else if (callback != null) {
                    CashRedBagInfo redBagInfo = response.body().redBagInfo;
                    // The body's redBagInfo may be null; applyShowLimit ignores null and the
                    // callback still gets code 0.
                    applyShowLimit(redBagInfo);
                    callback.onResult(0, null, redBagInfo);
                }
            }

            @Override
            public void onFailure(Call<CashServiceApi.RedBagResponse> call, Throwable t) {
                notifyError(t, callback);

            }
        });
    }

    @Override
    public void doTaskRecvCash(int taskType, CashRedBagInfo redBagInfo, float clientAmount, int periodOffset,
                               final ResultCallback callback) {
        // With the switch off, nothing is credited and the callback gets Integer.MIN_VALUE.
        if (!FeatureSwitch.isEnabled(ContextHolder.getHostContext())) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.log("CashServiceImpl", "doTaskRecvCash: isAdClick="
                        + FeatureSwitch.isEnabled(ContextHolder.getHostContext()));
            }
            if (callback != null) {
                callback.onResult(Integer.MIN_VALUE, null, null);
            }
            return;
        }

        // 本地返回结果数据结构赋值
        CashRedBagInfo data = new CashRedBagInfo();
        // The client's own amount (the gift pack's items) when given, else the pending packet;
        // receiveCash adds it to the total and resets the pending packet to 0.
        data.redBagCashAmount = clientAmount > 0 ? clientAmount : redPacketHelper.getCurAmount();
        //执行领取红包金额
        redPacketHelper.receiveCash(data.redBagCashAmount);
        // Example: total 10 and a pending 1.53 with clientAmount 0 give a new total of 11.53. The
        // callback sees this first, and then listeners get diff 1.53 and previous balance 10.
        data.curCashAmount = redPacketHelper.getTotalAmount();
        if (callback != null) {
            callback.onResult(0, null, data);
        }
        setCashAmountFromAccountInfo(data.curCashAmount);
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("CashServiceImpl", "doTaskRecvCash: CashRedBagInfo=" + data);
        }
    }

    @Override
    public void withdrawCash(float cashAmount, final ResultCallback callback) {
        // The stored total is clamped at 0; listeners get the change and the balance before it,
        // like every other notification.
        redPacketHelper.deductCash(cashAmount);
        setCashAmountFromAccountInfo(redPacketHelper.getTotalAmount());
        if (callback != null) {
            callback.onResult(0, null, "提现成功");
        }
    }

    @Override
    public void requestWithdraw(float cashAmount, int aliPayId, final ResultCallback callback) {
        // The amount is sent in fen, truncated toward zero, so 12.345 becomes 1234. The server's
        // code and msg reach the callback unchecked.
        api.requestWithdraw((int) (cashAmount * 100), 1, aliPayId, RequestUtils.getParams())
                .enqueue(new Callback<CashServiceApi.WithdrawResponse>() {
            @Override
            public void onResponse(Call<CashServiceApi.WithdrawResponse> call,
                                   Response<CashServiceApi.WithdrawResponse> response) {
                if (response.body() != null) {
                    int code = response.body().code;
                    String msg = response.body().msg;
                    if (callback != null) {
                        callback.onResult(code, null, msg);
                    }
                } else {
                    notifyError(new Exception("HTTP " + response.code()), callback);
                }
            }

            @Override
            public void onFailure(Call<CashServiceApi.WithdrawResponse> call, Throwable t) {
                notifyError(t, callback);
            }
        });
    }

    public void setCashAmountFromAccountInfo(float cashAmount) {
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("CashServiceImpl", "setCashAmountFromAccountInfo:" +
                    " [cashAmount]mCurCashAmount=" + curCashAmount + "cashAmount==" + cashAmount);
        }
        // An equal balance sends no notification, so repeated refreshes stay silent.
        if (cashAmount == curCashAmount) {
            return;
        }
        // Example: curCashAmount 10 and cashAmount 11.53 give diff 1.53, notified with 10 before
        // the field moves.
        float diff = cashAmount - curCashAmount;
        notifyCashChanged(diff, curCashAmount);
        curCashAmount = cashAmount;
    }

    @Override
    public float getCashAmount() {
        return redPacketHelper.getTotalAmount();
    }

    @Override
    public synchronized void addCashListener(CashChangeListener listener) {
        cashListeners.add(listener);
    }

    @Override
    public synchronized void removeCashListener(CashChangeListener listener) {
        cashListeners.remove(listener);
    }

    @Override
    public void init(Context context) {
        api = RetrofitManager.INSTANCE.getRetrofit().create(CashServiceApi.class);
        redPacketHelper = new RedPacketHelper();
        // Seeds curCashAmount from the stored total. Any listener added before init hears the
        // whole total as a diff from 0.
        fetchCashTask(null);
    }

    private void notifyCashChanged(float diff, float curAmount) {
        // Same lock as addCashListener and removeCashListener, so the list is not changed by
        // another thread while it is being iterated.
        synchronized (this) {
            for (CashChangeListener l : cashListeners) {
                l.onCashChanged(diff, curAmount);
            }
        }
    }

    private void notifyError(Throwable t, ResultCallback callback) {
        if (callback != null) {
            // Server errors keep their own code; any other throwable is wrapped and reported as
            // Integer.MIN_VALUE.
            if (t instanceof NetApiException) {
                NetApiException netApiException = (NetApiException) t;
                callback.onResult(netApiException.getCode(), netApiException, null);
            } else {
                callback.onResult(Integer.MIN_VALUE, new Exception(t), null);
            }
        }
    }

    private static class ShowConfig {
        int newUserMaxShow;
        int existUserMaxShow;
        int rewardOnOff;

        public ShowConfig(int newUserMaxShow, int existUserMaxShow, int rewardOnOff) {
            this.newUserMaxShow = newUserMaxShow;
            this.existUserMaxShow = existUserMaxShow;
            this.rewardOnOff = rewardOnOff;
        }
    }


    private void applyShowLimit(CashRedBagInfo redBagInfo) {
        if (redBagInfo != null) {
            // 展示上限：优先使用外部配置，其次使用sp记录，最后使用默认值
            int newUserMaxShow = showConfig != null ? showConfig.newUserMaxShow : (int) PreferenceUtils
                    .get("SP_KEY_CASH_NEW_USER_MAX_SHOW", 15);
            int existUserMaxShow = showConfig != null ? showConfig.existUserMaxShow : (int) PreferenceUtils
                    .get("SP_KEY_CASH_EXIST_USER_MAX_SHOW", 5);
            // A zero balance counts as a new user and gets the larger limit, 15 by default; any
            // other balance gets 5 by default.
            if (redBagInfo.curCashAmount == 0) {
                redBagInfo.showMaxAddCash = newUserMaxShow;
            } else {
                redBagInfo.showMaxAddCash = existUserMaxShow;
            }
        }
    }

}
