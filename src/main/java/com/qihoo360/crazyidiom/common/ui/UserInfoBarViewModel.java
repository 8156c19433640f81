/*
 * Collects strength, strength recovery countdown, coins, cash and user info into LiveData for the
 * user-info bar. start() resolves the strength, gold-coin, cash and user-info services through
 * ServiceRouter, seeds the strength values, starts a once-a-second main-looper tick for the
 * countdown, and registers as listener on each service and on EventBus. Callbacks from those
 * sources wrap each value with an animation flag, which is gated by mIsPlayAni. onCleared undoes
 * every registration and stops the tick, so start() is expected to run once per view-model
 * instance.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fenvinix.AppHelper;
import fenvinix.ServiceRouter;
import fenvinix.StrengthChangeEvent;

import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.LoginStateListener;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoBarViewModel extends ViewModel implements
        ICashService.CashChangeListener,LoginStateListener,ResultCallback<Integer> {
    private static final String TAG = "UserInfoBarViewModel";
    private MutableLiveData<StrengthNumWrapper> mCurStrength = new MutableLiveData<>();
    private MutableLiveData<String> mCurLastRemainingTime = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsShowTaskCenterTip = new MutableLiveData<>();
    private MutableLiveData<IUserInfoManager.UserInfo> mUserInfo = new MutableLiveData<>();
    private MutableLiveData<CoinNumWrapper> mCoinData = new MutableLiveData<>();
    private MutableLiveData<CashAmountWrapper> mCashAmount = new MutableLiveData<>();
    private Handler mTimer;
    /**
     * Master switch for animations: false until setIsPlayAni(true) is called, and while false
     * every wrapper is posted without animation.
     */
    private boolean mIsPlayAni;
    private IUserInfoManager mUserInfoManager;
    private IWeChatLoginService iWeChatLoginService;
    private IGoldCoinService mIGoldCoinService;
    private ICashService mICashService;

    public static  class CashAmountWrapper{
        public float cashAmount;
        public boolean isPlayAni;
    }

    public static class StrengthNumWrapper {
        public int num;
        public boolean isPlayAni;
    }

    public static class CoinNumWrapper {
        public int num;
        public boolean isPlayAni;
    }

    public void start() {
        initStrength();
        mIGoldCoinService = (IGoldCoinService) ServiceRouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        mICashService = (ICashService) ServiceRouter.getInstance()
                .build("/cash/ICashService").navigation();
        // The view model adds itself as the coin result callback only outside always-enabled mode,
        // matching the helper, which skips coin observation there.
        if(!AppHelper.isAlwaysEnabled()) {
            if (mIGoldCoinService != null) {
                mIGoldCoinService.addCoinCallback(this);
            }
        }
        if (mICashService !=null){
            mICashService.addCashListener(this);
        }
        initUserInfo();
    }

    private void initStrength() {
        IStrengthService bridge = (IStrengthService) ServiceRouter.getInstance()
                .build("/strength/StrengthServiceImpl").navigation();

        // The first countdown text is set synchronously here, so an observer attached before
        // start() receives a value immediately.
        int time = bridge.getRemainingRecoveryTime();
        int cur = bridge.getCurrentStrength();
        int max = bridge.getMaxStrength();
        mCurLastRemainingTime.setValue(transTime(time, cur, max));

        // The Handler is bound to the main looper, so setValue inside handleMessage runs on the
        // main thread as LiveData requires.
        mTimer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mCurLastRemainingTime.setValue(
                        transTime(bridge.getRemainingRecoveryTime(), bridge.getCurrentStrength(),
                                bridge.getMaxStrength()));
                // Each tick schedules the next one, a self-repeating one-second loop that stops
                // only when onCleared removes all pending messages.
                mTimer.sendEmptyMessageDelayed(0, 1000);
            }
        };
        mTimer.sendEmptyMessage(0);
        StrengthNumWrapper wrapper = new StrengthNumWrapper();
        wrapper.num = bridge.getCurrentStrength();
        wrapper.isPlayAni = false;
        mCurStrength.setValue(wrapper);
        // The isRegistered check stops a second start() from throwing on a duplicate EventBus
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public void setIsPlayAni(boolean isPlayAni) {
        mIsPlayAni = isPlayAni;
    }

    private void initUserInfo() {
        mUserInfoManager = (IUserInfoManager) ServiceRouter.getInstance()
                .build("/user_info/UserInfoManager").navigation();
        // On success the fetched user info is posted; any non-zero code only logs the exception in
        // debug builds.
        mUserInfoManager.refreshUserInfo((code, e, data) -> {
            if (code == 0) {
                mUserInfo.postValue(data);
            } else {
                if (LogUtils.isDebug()) {
                    LogUtils.d(TAG, "onResult: [code, e, data]", e);
                }
            }
        });
        mUserInfoManager.addLoginStateListener(this);
    }

    public MutableLiveData<StrengthNumWrapper> getCurStrength() {
        return mCurStrength;
    }

    public MutableLiveData<String> getCurLastRemainingTime() {
        return mCurLastRemainingTime;
    }

    public MutableLiveData<Boolean> getIsShowTaskCenterTip() {
        return mIsShowTaskCenterTip;
    }


    public MutableLiveData<IUserInfoManager.UserInfo> getUserInfo() {
        return mUserInfo;
    }

    public MutableLiveData<CoinNumWrapper> getCoinData() {
        return mCoinData;
    }

    public MutableLiveData<CashAmountWrapper> getCashAmount() {
        return mCashAmount;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(StrengthChangeEvent event) {
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "onEventMainThread: [event]" + event.strength);
        }
        StrengthNumWrapper wrapper = new StrengthNumWrapper();
        wrapper.num = event.strength;
        // An event animates only when its type is 1 and mIsPlayAni is on; otherwise the new
        // strength is shown directly.
        boolean isPlayAni = event.type == 1;
        wrapper.isPlayAni = mIsPlayAni && isPlayAni;
        mCurStrength.postValue(wrapper);
    }

    /**
     * Turns a remaining time in milliseconds into "mm:ss " with a trailing space, for example
     * 125000 ms gives "02:05 "; when current strength is at or above the maximum, a fixed label is
     * returned whatever the time.
     */
    private String transTime(int time, int cur, int max) {
        int curSeconds = time / 1000; //转换成秒
        if (cur >= max) {
            return "已满 ";
        }
        int minute = curSeconds / 60; //转换成分钟
        int second = curSeconds % 60; //余下的秒数
        return String.format("%02d:%02d ", minute, second);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removing all callbacks and messages ends the self-rescheduling tick; without it the
        // Handler would keep running after the view model is gone.
        mTimer.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mUserInfoManager != null) {
            mUserInfoManager.removeLoginStateListener(this);

        }
        if(mIGoldCoinService!=null){
            mIGoldCoinService.removeCoinCallback(this);
        }
        if (mICashService != null) {
            mICashService.removeCashListener(this);
        }
    }


    @Override
    public void onLoginStateChanged(boolean isLogin) {
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "onLoginStateChanged: [isLogin]");
        }
        // Only logging in is acted on: user info is reposted and balances are refetched. A logout
        // posts nothing.
        if (isLogin) {
            if (mUserInfoManager != null) {
                mUserInfo.postValue(mUserInfoManager.getUserInfo());
            }
            refreshUserAccountAmount();
        }
    }

    @Override
    public void onResult(int code, Exception ex, Integer num) {
        CoinNumWrapper wrapper = new CoinNumWrapper();
        // A code of zero or below never animates; a positive code animates only if mIsPlayAni is
        // on.
        if (code <= 0){
            wrapper.isPlayAni = false;
        } else {
            wrapper.isPlayAni = mIsPlayAni;
        }
        wrapper.num = num;
        mCoinData.postValue(wrapper);
    }

    /**
     * Fetches account info and, on success, posts both coin and cash values without animation; a
     * failure leaves the current values unchanged.
     */
    private void refreshUserAccountAmount() {
        if (mIGoldCoinService != null) {
            mIGoldCoinService.fetchAccountInfo(new DataCallback() {
                @Override
                public void onSuccess() {
                    int coinAmount = mIGoldCoinService.getCoinCount();
                    CoinNumWrapper wrapper = new CoinNumWrapper();
                    wrapper.isPlayAni = false;
                    wrapper.num = coinAmount;
                    mCoinData.postValue(wrapper);
                    float cashAmount = mIGoldCoinService.getCashAmount();
                    CashAmountWrapper cashAmountWrapper = new CashAmountWrapper();
                    cashAmountWrapper.isPlayAni = false;
                    cashAmountWrapper.cashAmount = cashAmount;
                    mCashAmount.postValue(cashAmountWrapper);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }


    @Override
    public void onCashChanged(float remoteNum, float localTotal) {
        CashAmountWrapper cashAmountWrapper = new CashAmountWrapper();
        // The displayed total is local plus remote, for example local 1.2 and remote 0.3 post 1.5,
        // animated only when the remote part is positive and mIsPlayAni is on.
        cashAmountWrapper.cashAmount = localTotal + remoteNum;
        cashAmountWrapper.isPlayAni = mIsPlayAni && remoteNum > 0;
        mCashAmount.postValue(cashAmountWrapper);
    }

}
