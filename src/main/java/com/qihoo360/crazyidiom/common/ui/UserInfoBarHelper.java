/*
 * Connects a UserInfoBarViewModel to a UserInfoBar for a given activity. Each LiveData stream is
 * observed with the activity as lifecycle owner, and its values are pushed into the bar's setters;
 * for flagged updates the helper also starts an animation screen. Once the observers are in place,
 * start() begins data loading. The current coin and cash balances are then read once from the
 * gold-coin service, so the bar shows them before any change arrives.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import fenvinix.AppHelper;
import fenvinix.ServiceRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.animation.StrengthAnimationActivity;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

public class UserInfoBarHelper {
    private static final String TAG = "UserInfoBarHelper";
    public static void bindAndInit(FragmentActivity activity, UserInfoBarViewModel userInfoBarViewModel, UserInfoBar view) {
        // Avatars are center-cropped first and then drawn as a circle with a 1-unit border in the
        // given color; the array order below applies them in that sequence.
        BitmapTransformation circleCrop =  new CenterCrop(activity);
        BitmapTransformation circleCropWithBorder = new GlideCircleTransformWithBorder(activity, 1, 0xFF10964A);
        // 监听金币变化
        if(!AppHelper.isAlwaysEnabled()) {
            // Coin updates are not observed at all in always-enabled mode, which matches the bar
            // having no coin view there.
            userInfoBarViewModel.getCoinData().observe(activity, coinNumWrapper -> {
                if (LogUtils.isDebug()) {
                    LogUtils.d(TAG, "bindAndInit: [activity, view]");
                }
                if (coinNumWrapper != null) {
                    boolean isPlayAni = coinNumWrapper.isPlayAni;
                    if (LogUtils.isDebug()) {
                        LogUtils.d(TAG, "bindAndInit: isPlayAni=" + isPlayAni);
                    }
                    if (isPlayAni) {
                        // 需要播放动画
                        view.setCoinNumPlayAni(coinNumWrapper.num);
                        // The animation screen is opened only for updates the view model flagged
                        // for animation; plain updates just change the number.
                        ServiceRouter.getInstance().build("/common/ReceiveCoinsAnimationActivity")
                                .withInt("animation_type", 110)
                                .navigation();
                    } else {
                        // 不需要播放动画
                        view.setCoinNum(coinNumWrapper.num);
                    }
                }
            });
        }
        // 监听到现金变化
        userInfoBarViewModel.getCashAmount().observe(activity, cashAmountWrapper -> {
            if (cashAmountWrapper != null) {
                if (cashAmountWrapper.isPlayAni) {
                    view.setCashNumPlayAni(cashAmountWrapper.cashAmount);
                    // The animation_type extra differs between always-enabled mode and normal
                    // mode.
                    int type;
                    if (AppHelper.isAlwaysEnabled()) {
                        type = 110;
                    } else {
                        type = 120;
                    }
                    LogUtils.d("redNumViewAnim","用户中心");
                    ServiceRouter.getInstance().build("/common/ReceiveRedPackageAnimationActivity")
                            .withInt("animation_type",
                                    type)
                            .navigation();
                } else {
                    // 不需要播放动画
                    view.setCashNum(cashAmountWrapper.cashAmount);
                }
            }
        });
        // 监听体力变化
        userInfoBarViewModel.getCurStrength().observe(activity, strengthNumWrapper -> {
            // The number is always updated; the strength animation activity is started only when
            // the wrapper is flagged.
            view.setStrengthNum(strengthNumWrapper.num);
            if (strengthNumWrapper.isPlayAni) {
                Intent intent = new Intent(activity, StrengthAnimationActivity.class);
                intent.putExtra("strength_action", 1);
                activity.startActivity(intent);
            }

        });
        // 监听体力恢复时间
        userInfoBarViewModel.getCurLastRemainingTime().observe(activity, s -> view.setStrengthRecoveryTimeStr(s));
        //监听用户信息变化
        userInfoBarViewModel.getUserInfo().observe(activity, userInfo -> {
            IUserInfoManager iUserInfoManager = (IUserInfoManager) ServiceRouter.getInstance()
                    .build("/user_info/UserInfoManager").navigation();
            ImageView vAvatar = view.getAvatarImageView();
            if (iUserInfoManager != null) {
                if (iUserInfoManager.getUserInfo() != null) {
                    String url = "";
                    // The WeChat head image is preferred whenever WeChat info exists, even if its
                    // URL is empty; in that case nothing is loaded rather than falling back to the
                    // avatar field.
                    if (iUserInfoManager.getUserInfo().getWechatInfo() != null) {
                        url = iUserInfoManager.getUserInfo().getWechatInfo().headImgUrl;
                    } else {
                        url = iUserInfoManager.getUserInfo().avatar;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Glide.with(activity)
                                .load(url)
                                .asBitmap()
                                .dontAnimate()
                                .transform(new BitmapTransformation[]{circleCrop, circleCropWithBorder})
                                .into(vAvatar);
                    }
                }
            }

        });
        // start() resolves the services, fills the strength and countdown values and registers for
        // changes; it has to come after the observers above so that later posts have somewhere to
        // go.
        userInfoBarViewModel.start();
        IGoldCoinService iGoldCoinService = (IGoldCoinService) ServiceRouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (iGoldCoinService != null) {
            // 金币数量
            int coin = iGoldCoinService.getCoinCount();
            // 现金余额
            float cash = iGoldCoinService.getCashAmount();
            // In always-enabled mode setCoinNum has no coin view to update, so only the cash value
            // takes effect.
            view.setCoinNum(coin);
            view.setCashNum(cash);
        }
    }
}
