/*
 * View model behind the user center. It looks up the user-info, gold-coin, WeChat-login and
 * cloud-config services through the router and loads the profile, coin balance and withdraw tiers
 * into LiveData. It also starts WeChat login for login and withdrawal actions. initData starts the
 * loads and registers the model as a login-state listener, and onCleared unregisters it. Each
 * login-state change reloads the profile, so the screen updates after a login started anywhere.
 */
package com.qihoo360.crazyidiom.userinfo.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.view.View;

import fenvinix.ServiceRouter;
import fenvinix.R;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.LoginStateListener;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.GoldCoinInfo;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager.UserInfo;

import java.lang.ref.WeakReference;

public class UserCenterViewModel extends AndroidViewModel implements LoginStateListener {
    private MutableLiveData<UserInfo> userInfoLive = new MutableLiveData<>();
    private MutableLiveData<View> avatarViewLive = new MutableLiveData<>();
    private MutableLiveData<Integer> coinCountLive = new MutableLiveData<>();
    private MutableLiveData<Float> balanceLive = new MutableLiveData<>();
    private MutableLiveData<GoldCoinInfo> goldCoinInfoLive = new MutableLiveData<>();
    /**
     * Application context from ContextHolder, used for the install-WeChat toast in withdraw, where
     * no activity is at hand.
     */
    private final Context appContext;
    private IUserInfoManager userInfoManager;
    private IGoldCoinService goldCoinService;
    private IWeChatLoginService weChatLoginService;
    private CloudConfigService cloudConfigService;
    /**
     * Held weakly so the model, which can outlive its activity, does not keep it alive. withdraw
     * dereferences it, so setActivity must be called before a withdrawal.
     */
    private WeakReference<Activity> activityRef;

    public UserCenterViewModel(Application application) {
        super(application);
        this.appContext = ContextHolder.getAppContext();
        // Any of these lookups may give null. The methods below check the fields before use, and
        // isLoggedIn and withdraw look them up again.
        userInfoManager = (IUserInfoManager) ServiceRouter.getInstance().build("/user_info/UserInfoManager").navigation();
        goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        weChatLoginService = (IWeChatLoginService) ServiceRouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
        cloudConfigService = (CloudConfigService) ServiceRouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
    }

    public void initData() {
        loadUserInfo();
        loadCoinInfo();
        loadGoldCoinDetail();
        // Registration is idempotent in UserInfoManager, so calling initData again reloads the
        // data without adding a second listener.
        if (userInfoManager != null) {
            userInfoManager.addLoginStateListener(this);
        }
    }

    public void loginWeChat() {
        if (userInfoManager != null && !userInfoManager.isLoggedIn()) {
            // The result is ignored here; the profile refresh arrives through onLoginStateChanged
            // instead.
            userInfoManager.loginWeChat(UserCenterViewModel::noopResult);
        }
    }

    public void startWeChatLogin(Activity activity) {
        if (userInfoManager != null && !userInfoManager.isLoggedIn()) {
            // Without WeChat installed, no login is attempted and a toast asks the user to install
            // it. If the user is already logged in, nothing happens.
            if (weChatLoginService != null && weChatLoginService.isWeChatInstalled()) {
                userInfoManager.loginWeChat((code, e, data) -> onLoginResult(activity, code, e, data));
            } else {
                if (activity != null) {
                    ToastUtils.show(activity, activity.getString(R.string.settings_please_install_wx));
                }
            }
        }
    }

    private static void noopResult(int code, Exception e, Object data) {
        // no op
    }

    private void onLoginResult(Activity activity, int code, Exception e, Object object) {
        // Code 0 is UserInfoManager's success code; failures (-1) are dropped.
        if (code == 0) {
            if (goldCoinService != null && activity != null) {
                goldCoinService.tryShortWithdrawal(activity);
            }
        }
    }

    public MutableLiveData<UserInfo> getUserInfoLive() {
        return userInfoLive;
    }

    public MutableLiveData<View> getAvatarViewLive() {
        return avatarViewLive;
    }

    public MutableLiveData<Integer> getCoinCountLive() {
        return coinCountLive;
    }

    public MutableLiveData<Float> getBalanceLive() {
        return balanceLive;
    }

    public MutableLiveData<GoldCoinInfo> getGoldCoinInfoLive() {
        return goldCoinInfoLive;
    }

    private void loadUserInfo() {
        IUserInfoManager userInfoManager = (IUserInfoManager) ServiceRouter.getInstance()
                .build("/user_info/UserInfoManager")
                .navigation();
        // setValue shows the cached profile at once, possibly null, and under LiveData's rules
        // must run on the main thread. The refresh result arrives later through postValue.
        userInfoLive.setValue(userInfoManager.getUserInfo());
        userInfoManager.refreshUserInfo((code, e, data) -> onUserInfoChanged(code, e, data));
    }

    /**
     * The data argument is ignored. The method reads the manager's cache, which refreshUserInfo
     * has already updated, so a response without "data" still shows the previously cached profile.
     */
    private void onUserInfoChanged(int code, Exception e, UserInfo data) {
        if (code == 0) {
            UserInfo userInfo = userInfoManager.getUserInfo();
            if (userInfo != null) {
                if (userInfo.getWechatInfo() != null) {
                    // 用微信的头像和昵称构造一个新的UserInfo对象
                    UserInfo userCenterInfo = new UserInfo();
                    // A fresh object keeps the manager's cached UserInfo unchanged. For example,
                    // with server avatar A and WeChat headimgurl B, the screen shows B while the
                    // cache still holds A.
                    userCenterInfo.setAvatar(userInfo.wechatInfo.headImgUrl);
                    userCenterInfo.setUserId(userInfo.userId);
                    userCenterInfo.setUuid(userInfo.uuid);
                    userCenterInfo.setNickname(userInfo.wechatInfo.nickName);
                    userCenterInfo.setWechatInfo(userInfo.getWechatInfo());
                    userInfo = userCenterInfo;
                }
                // postValue can be called from any thread, including the HTTP callback's; a null
                // profile posts nothing.
                userInfoLive.postValue(userInfo);
            }
        } else if (LogUtils.isDebugEnabled()) {
            LogUtils.d("UserCenterViewModel", "onResult: [code, e, data]", e);
        }
    }

    public void loadCoinInfo() {
        if (goldCoinService != null) {
            // The fetch fills the service's own state, and the counts are read back from it on
            // success. A failure leaves the last posted values in place.
            goldCoinService.fetchAccountInfo(new DataCallback() {
                @Override
                public void onSuccess() {
                    int coinCount = goldCoinService.getCoinCount();
                    float balance = goldCoinService.getBalance();
                    coinCountLive.postValue(coinCount);
                    balanceLive.postValue(balance);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private void loadGoldCoinDetail() {
        if (goldCoinService != null) {
            goldCoinService.fetchWithdrawTiers(new ResultCallback<GoldCoinInfo>() {
                @Override
                public void onResult(int code, Exception e, GoldCoinInfo data) {
                    onGoldCoinInfo(code, e, data);
                }

                public void onGoldCoinInfo(int code, Exception e, GoldCoinInfo goldCoinInfo) {
                    // The result code is not checked: any non-null tier data is posted, and null
                    // is skipped.
                    if (goldCoinInfo != null) {
                        goldCoinInfoLive.postValue(goldCoinInfo);
                    }
                }
            });
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (userInfoManager != null) {
            // The manager's listener list holds strong references, so without this a cleared model
            // would keep receiving login events.
            userInfoManager.removeLoginStateListener(this);
        }
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void withdraw(int type) {
        // Every withdrawal starts a WeChat login, even when one is cached; only a successful login
        // opens the coin dialog for the given type.
        if (weChatLoginService != null && weChatLoginService.isWeChatInstalled() && userInfoManager != null) {
            userInfoManager.loginWeChat(new ResultCallback() {
                @Override
                public void onResult(int code, Exception e, Object data) {
                    if (code == 0) {
                        if (goldCoinService != null && activityRef.get() != null) {
                            goldCoinService.showCoinDialog(type, activityRef.get());
                        }
                    }
                }
            });
        } else {
            // The services are looked up again so a later call can use them, and the install toast
            // is shown whenever this branch runs.
            weChatLoginService = (IWeChatLoginService) ServiceRouter.getInstance()
                    .build("/we_chat_login/WeChatLoginService")
                    .navigation();
            userInfoManager = (IUserInfoManager) ServiceRouter.getInstance()
                    .build("/user_info/UserInfoManager")
                    .navigation();
            ToastUtils.show(appContext, appContext.getResources().getString(R.string.settings_please_install_wx));
        }
    }

    public boolean isLoggedIn() {
        // Looks the manager up again if the earlier lookup gave none.
        if (userInfoManager == null) {
            userInfoManager = (IUserInfoManager) ServiceRouter.getInstance().build("/user_info/UserInfoManager").navigation();
        }
        return userInfoManager.isLoggedIn();
    }

    @Override
    public void onLoginStateChanged(boolean newState) {
        // Reloads on every change; UserInfoManager only notifies, with true, after a successful
        // WeChat login.
        loadUserInfo();
    }
}
