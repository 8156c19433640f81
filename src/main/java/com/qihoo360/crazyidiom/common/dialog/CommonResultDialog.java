/*
 * Shows a full-screen, non-cancellable red-bag reward dialog for three flows: game pass, new user
 * and active progress. Each flow has a _PRE state with a looping unopened bag and an _END state
 * with the opened bag, the amount and a receive button. updateForType hides all six groups and
 * shows the one for dialogType. Tapping the bag in a _PRE state shows a reward ad when adEnabled
 * is set, or advances at once otherwise, and then moves dialogType to its _END state. The receive
 * button dismisses the dialog and claims through the cash or large-coin service, reporting to the
 * RedBagCallback given to setResultListener.
 */
package com.qihoo360.crazyidiom.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import fenvinix.AdCallbackAdapter;
import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.BaseDialog;
import fenvinix.LogManager;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.ad.JumpAdEventListener;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.LargeWithdrawalProgressView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommonResultDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Ordinals are sent as the stats value, e.g. PASS_GAME_PRE is 0 and ACTIVE_PROGRESS_END is 5,
     * so reordering the constants changes what gets reported.
     */
    public enum DialogType {
        PASS_GAME_PRE,
        PASS_GAME_END,
        NEW_USER_PRE,
        NEW_USER_END,
        ACTIVE_PROGRESS_PRE,
        ACTIVE_PROGRESS_END,
    }


    /**
     * Current state; it moves only from a _PRE constant to its _END partner, and the click and ad
     * callbacks read it at the moment they run.
     */
    private DialogType dialogType;

    /**
     * One group per state; exactly one of the six is visible after each updateForType.
     */
    private Group passPreGroup;
    private Group passEndGroup;

    private Group newUserPreGroup;
    private Group newUserEndGroup;

    private Group activeProgressPreGroup;
    private Group activeProgressEndGroup;

    private GameTitleLayout gameTitleLayout;
    private LargeWithdrawalProgressView withdrawalProgress;

    private CashRedBagInfo redBagInfo;
    private int withdrawType;
    /**
     * Passed unchanged as the first argument of doTaskRecvCash when a reward is received.
     */
    private int primaryValue;
    private boolean adEnabled;
    /**
     * Only the PASS_GAME_PRE and ACTIVE_PROGRESS_PRE states show the give-up button, and only when
     * this is true.
     */
    private boolean giveUpEnabled;
    /**
     * Scene name handed to showRewardAd; setAdScene must run before the bag is tapped for a new
     * value to be used.
     */
    private String adScene = "after_game";

    private final AppCompatTextView titleText;
    private final AppCompatTextView giveUpText;

    private final AppCompatTextView receiveText;
    /**
     * Bound by bindViews only when an _END state needs them, so they stay null until then.
     */
    private AppCompatTextView currentCashText;
    private AppCompatTextView totalCashText;

    private final LottieAnimationView animationView;

    private AppCompatTextView activeValueText;
    private AppCompatTextView activeTotalText;

    private AppCompatTextView newUserCashText;


    /**
     * May stay null; every use is guarded, and without it success, failure and close are not
     * reported to anyone.
     */
    private RedBagCallback resultListener;

    public CommonResultDialog(Activity activity, DialogType type,
                              CashRedBagInfo redBagInfo,
                              int withdrawType,
                              int primaryValue,
                              boolean adEnabled,
                              boolean giveUpEnabled) {
        super(activity, R.style.no_statusbar_dialog);
        this.dialogType = type;


        this.redBagInfo = redBagInfo;
        this.primaryValue = primaryValue;
        this.withdrawType = withdrawType;
        this.adEnabled = adEnabled;
        this.giveUpEnabled = giveUpEnabled;


        // The content must be set before the findViewById calls below, and updateForType runs last
        // because it touches those views.
        setContentView(R.layout.dialog_common_result);
        // Sent once per dialog with the giveUpEnabled flag, apart from the per-state show event
        // that updateForType sends.
        StatHelper.trackRedEnvelopeGiveUp("show","red_envelope",giveUpEnabled);
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        // With both cancel paths off, the dialog closes only through the give-up, receive or
        // ad-error handlers.
        setCancelable(false);


        passPreGroup = findViewById(R.id.game_pass_pre_group);
        passEndGroup = findViewById(R.id.game_pass_end_group);
        newUserPreGroup = findViewById(R.id.new_user_pre_group);
        newUserEndGroup = findViewById(R.id.new_user_end_group);

        activeProgressPreGroup = findViewById(R.id.active_progress_pre_group);
        activeProgressEndGroup = findViewById(R.id.active_progress_end_group);

        gameTitleLayout = findViewById(R.id.game_title_layout);
        withdrawalProgress = findViewById(R.id.progress_view);
        titleText = findViewById(R.id.tv_title);
        giveUpText = findViewById(R.id.tv_game_pass_pre_give_up);
        receiveText = findViewById(R.id.tv_receive_redbag);
        animationView = findViewById(R.id.iv_bg);




        updateForType(dialogType);
    }

    private void updateForType(DialogType type) {
        // Fires on every state change, so a tap that opens the bag reports a second show with the
        // _END ordinal.
        StatHelper.trackRedEnvelope("show","red_envelope",type.ordinal());
        // Must run before the switch, since the _END cases write to text views that are bound
        // there.
        bindViews(type);
        passPreGroup.setVisibility(View.INVISIBLE);
        passEndGroup.setVisibility(View.INVISIBLE);
        newUserPreGroup.setVisibility(View.INVISIBLE);
        newUserEndGroup.setVisibility(View.INVISIBLE);
        activeProgressPreGroup.setVisibility(View.INVISIBLE);
        activeProgressEndGroup.setVisibility(View.INVISIBLE);
        switch (type) {
            case PASS_GAME_PRE:
                passPreGroup.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setTextColor(Color.parseColor("#f9ffc6"));
                titleText.setText(getContext().getString(R.string.congratulate_get_redpacket_reward));
                if(giveUpEnabled){
                    giveUpText.setVisibility(View.VISIBLE);
                    giveUpText.setOnClickListener(this);
                }else{
                    giveUpText.setVisibility(View.INVISIBLE);
                    giveUpText.setVisibility(View.GONE);
                }
                receiveText.setVisibility(View.INVISIBLE);

                gameTitleLayout.setVisibility(View.VISIBLE);
                withdrawalProgress.setVisibility(View.VISIBLE);

                // These hide parts of the title layout, which is shown only in the pass-game and
                // active-progress _PRE states.
                gameTitleLayout.setChipClHide();
                gameTitleLayout.hideNewUserGiftPackEntrance();
                gameTitleLayout.hideTaskView();
                gameTitleLayout.hideSettingIcon();

                // The bag listener stays attached after the move to _END; onClick ignores bag taps
                // outside _PRE states.
                animationView.setOnClickListener(this);

                playAnimation("redbag_unopen.json");
                break;
            case PASS_GAME_END:
                passEndGroup.setVisibility(View.VISIBLE);

                gameTitleLayout.setVisibility(View.INVISIBLE);
                withdrawalProgress.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setTextColor(Color.parseColor("#c3a05f"));
                titleText.setText(getContext().getString(R.string.congratulate_get_reward));
                if (null != redBagInfo) {
                    // DecimalFormat("0.00") rounds half-even to two places, e.g. 0.125 becomes
                    // "0.12" and 1.5 becomes "1.50"; with no redBagInfo the layout's default text
                    // stays.
                    DecimalFormat format = new DecimalFormat("0.00");
                    BigDecimal currentCash = new BigDecimal(redBagInfo.redBagCashAmount);
                    currentCashText.setText(format.format(currentCash));
                    BigDecimal totalCash = new BigDecimal(redBagInfo.curCashAmount);
                    totalCashText.setText(getContext().getString(R.string.current_account_balance, format.format(totalCash)));
                }
                giveUpText.setVisibility(View.INVISIBLE);
                receiveText.setVisibility(View.VISIBLE);
                receiveText.setOnClickListener(this);

                playAnimation("redbag_opened.json");
                break;
            case NEW_USER_PRE:
                newUserPreGroup.setVisibility(View.VISIBLE);

                gameTitleLayout.setVisibility(View.INVISIBLE);
                withdrawalProgress.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setTextColor(Color.parseColor("#f9ffc6"));
                titleText.setText(getContext().getString(R.string.new_user_gift_pack_count_down_time));
                receiveText.setVisibility(View.INVISIBLE);
                giveUpText.setVisibility(View.INVISIBLE);
                animationView.setOnClickListener(this);
                playAnimation("redbag_unopen.json");
                break;
            case NEW_USER_END:
                newUserEndGroup.setVisibility(View.VISIBLE);

                gameTitleLayout.setVisibility(View.INVISIBLE);
                withdrawalProgress.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);

                titleText.setTextColor(Color.parseColor("#c3a05f"));
                titleText.setText(getContext().getString(R.string.new_user_redbag_end_title));
                if (null != redBagInfo) {
                    // Shown with String.valueOf, so unlike PASS_GAME_END it has no fixed two
                    // decimals.
                    newUserCashText.setText(String.valueOf(redBagInfo.redBagCashAmount));
                }
                giveUpText.setVisibility(View.INVISIBLE);
                receiveText.setVisibility(View.VISIBLE);
                receiveText.setOnClickListener(this);

                playAnimation("redbag_opened.json");
                break;
            case ACTIVE_PROGRESS_PRE:
                activeProgressPreGroup.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                gameTitleLayout.setVisibility(View.VISIBLE);
                withdrawalProgress.setVisibility(View.VISIBLE);

                gameTitleLayout.setChipClHide();
                gameTitleLayout.hideNewUserGiftPackEntrance();
                gameTitleLayout.hideTaskView();
                gameTitleLayout.hideSettingIcon();

                if(giveUpEnabled){
                    giveUpText.setVisibility(View.VISIBLE);
                    giveUpText.setOnClickListener(this);
                }else{
                    giveUpText.setVisibility(View.INVISIBLE);
                    giveUpText.setVisibility(View.GONE);
                }
                animationView.setOnClickListener(this);

                playAnimation("redbag_unopen.json");
                break;
            case ACTIVE_PROGRESS_END:
                activeProgressEndGroup.setVisibility(View.VISIBLE);
                gameTitleLayout.setVisibility(View.INVISIBLE);
                withdrawalProgress.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setTextColor(Color.parseColor("#c3a05f"));
                titleText.setText(getContext().getString(R.string.get_active_progress_reward));

                giveUpText.setVisibility(View.INVISIBLE);
                receiveText.setVisibility(View.VISIBLE);
                receiveText.setText(getContext().getString(R.string.receive_active_progress));
                receiveText.setOnClickListener(this);

                playAnimation("redbag_opened.json");
                // These amounts come from the large-coin service, not from redBagInfo; if the
                // router returns null, both texts keep their layout defaults.
                ILargeGoldCoinService service = (ILargeGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/LargeGoldCoinServiceImpl").navigation();

                if (null != service) {
                    DecimalFormat format = new DecimalFormat("0.00");

                    activeValueText.setText(format.format(service.getLargeCoinTotal()));
                    // The second line shows value minus total, e.g. a value of 10 and a total of
                    // 3.5 give "3.50" for the first text and "6.50" here.
                    String totalValue = format.format(service.getLargeCoinValue() - service.getLargeCoinTotal());

                    activeTotalText.setText(getContext().getString(R.string.current_active_progress_value, totalValue));
                }

                break;
        }
    }


    private void bindViews(DialogType type) {
        switch (type) {
            // No break: PASS_GAME_END falls through and also binds the new-user cash text, while
            // _PRE states bind nothing.
            case PASS_GAME_END:
                currentCashText = findViewById(R.id.tv_game_pass_end_current_cash);
                totalCashText = findViewById(R.id.tv_game_pass_end_total_cash);
            case NEW_USER_END:
                newUserCashText = findViewById(R.id.tv_new_user_end_cash_amount);
                break;
            case ACTIVE_PROGRESS_END:
                activeValueText = findViewById(R.id.tv_active_progress_end_value);
                activeTotalText = findViewById(R.id.tv_active_progress_end_total_value);
                break;
        }


    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        // Bag taps act only in _PRE states, which keeps an opened bag from starting another ad.
        if (vid == R.id.iv_bg) {
            if (dialogType == DialogType.PASS_GAME_PRE || dialogType == DialogType.NEW_USER_PRE ||
                    dialogType == DialogType.ACTIVE_PROGRESS_PRE) {
                if (null != redBagInfo) {
                    StatHelper.trackRedEnvelope("click", "open", dialogType.ordinal());
                }
                showAdThenAdvance();
                // Set false right after the ad is requested; with ads on, onAdClosed sets it true
                // when it runs, while with ads off the state has already advanced and the flag
                // stays false.
                PreferenceUtils.put("SHOW_AD_IS_CLICK", false);
            }
        } else if (vid == R.id.tv_game_pass_pre_give_up) {
            LogUtils.log("gameFlow", "闯关红包页面点击放弃按钮");
            StatHelper.trackRedEnvelope("click", "give_up", dialogType.ordinal());
            // The counter is read with a default of 0 and bumped by one, e.g. 2 becomes 3; a
            // closed ad resets it to 0 when AppHelper.isAnswerApp() is true.
            PreferenceUtils.put("GIVE_UP_REWARD_TIMES", (Integer) (PreferenceUtils.get("GIVE_UP_REWARD_TIMES", 0)) + 1);
            PreferenceUtils.put("SHOW_AD_IS_CLICK", false);

            // Dismissed before the listener is told, so close() runs after the dialog and its
            // animation are gone.
            dismiss();

            if (null != resultListener) {
                resultListener.close();
            }

        } else if (vid == R.id.tv_receive_redbag) {
            if (dialogType == DialogType.NEW_USER_END) {
                if (null != redBagInfo) {
                    StatHelper.trackNewUserGift("click", "receive");
                }
                // New-user receives send their own gift stat and log report 20001 instead of the
                // red-envelope receive stat.
                LogManager.getInstance().report(20001);
            }else{
                StatHelper.trackRedEnvelope("click", "receive", dialogType.ordinal());
            }
            // The dialog is gone before the claim starts, so its outcome reaches the caller only
            // through resultListener.
            dismiss();
            if (dialogType == DialogType.ACTIVE_PROGRESS_END) {
                claimActiveReward();
            } else {
                ICashService service = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
                // Always passes false for newuserGift, including in NEW_USER_END.
                receiveReward(service, false);
            }

        }

    }

    private void showAdThenAdvance() {
        if (adEnabled) {
            // AdSdkManager.showRewardAd plays the loaded video itself.
            JumpAdEventListener adListener = new AdCallbackAdapter() {
                @Override
                public void onAdClosed(AdInfo adInfo) {
                    super.onAdClosed(adInfo);

                    // dialogType is still the _PRE state here, because the move to _END happens
                    // below.
                    if (dialogType == DialogType.NEW_USER_PRE) {
                        StatHelper.trackNewUserGift("return", "play_success");
                    } else {
                        StatHelper.trackRedEnvelope("return", "play_success", dialogType.ordinal());
                    }

                    if (AppHelper.isAnswerApp()) {
                        PreferenceUtils.put("GIVE_UP_REWARD_TIMES", 0);
                    }
                    PreferenceUtils.put("SHOW_AD_IS_CLICK", true);

                    if (dialogType == DialogType.PASS_GAME_PRE) {
                        dialogType = DialogType.PASS_GAME_END;
                        updateForType(dialogType);
                    } else if (dialogType == DialogType.NEW_USER_PRE) {
                        dialogType = DialogType.NEW_USER_END;
                        updateForType(dialogType);
                    } else if (dialogType == DialogType.ACTIVE_PROGRESS_PRE) {
                        dialogType = DialogType.ACTIVE_PROGRESS_END;
                        updateForType(dialogType);
                    }

                }

                @Override
                public void onAdError(AdInfo adInfo, int errorCode, String message) {
                    super.onAdError(adInfo, errorCode, message);
                    // A failed ad still opens the new-user bag, so that gift is not lost to an ad
                    // error.
                    if (dialogType == DialogType.NEW_USER_PRE) {
                        dialogType = DialogType.NEW_USER_END;
                        updateForType(dialogType);
                        StatHelper.trackNewUserGift("return", "play_fail");
                    } else {
                        if (null != redBagInfo) {
                            // The stat value here is 0 when redBagInfo.curCashAmount is zero and 1
                            // otherwise, not the state ordinal.
                            StatHelper.trackRedEnvelope("return", "play_fail", redBagInfo.curCashAmount == 0.0f ? 0 : 1);
                        }

                        // Only when a listener is set does the dialog close and report the ad's
                        // error code, with the message wrapped in an Exception.
                        if (null != resultListener) {
                            CommonResultDialog.this.dismiss();
                            resultListener.addRedFiled(errorCode, new Exception(message));
                        }
                    }

                }
            };
            AdSdkManager.getInstance().showRewardAd(activity.get(), adScene, adListener);
        } else {
            // With ads off, tapping the bag moves each _PRE state to its _END state at once.
            if (dialogType == DialogType.PASS_GAME_PRE) {
                dialogType = DialogType.PASS_GAME_END;
                updateForType(dialogType);
            } else if (dialogType == DialogType.NEW_USER_PRE) {
                dialogType = DialogType.NEW_USER_END;
                updateForType(dialogType);
            } else if (dialogType == DialogType.ACTIVE_PROGRESS_PRE) {
                dialogType = DialogType.ACTIVE_PROGRESS_END;
                updateForType(dialogType);
            }
        }
    }


    private void receiveReward(ICashService cashService, boolean newuserGift) {
        // With no cash service from the router nothing is claimed and no callback runs.
        if (null != cashService) {
            // The 0.0f and 6 arguments are passed as given; in the callback, status 0 means
            // success and any other status is a failure.
            cashService.doTaskRecvCash(primaryValue, redBagInfo, 0.0f, 6, new ResultCallback() {
                @Override
                public void onResult(int status, Exception e, Object data) {
                    if (status == 0) {
                        if (null != resultListener) {
                            resultListener.addRedSuccess(status, newuserGift);
                        }
                        // dialogType is read when the result arrives, to pick the stat; the dialog
                        // has already been dismissed by then.
                        if (dialogType == DialogType.NEW_USER_END) {
                            StatHelper.trackNewUserGift("return", "receive_success");
                        } else {
                            StatHelper.trackRedEnvelope("return", "receive_success", dialogType.ordinal());
                        }
                    } else {
                        if (null != resultListener) {
                            resultListener.addRedFiled(status, e);
                        }
                        if (dialogType == DialogType.NEW_USER_END) {
                            StatHelper.trackNewUserGift("return", "receive_fail");
                        } else {
                            StatHelper.trackRedEnvelope("return", "receive_fail", dialogType.ordinal());
                        }
                    }
                }
            });
        }
    }

    /**
     * 领取活动值红包
     */
    private void claimActiveReward() {
        ILargeGoldCoinService service = (ILargeGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/LargeGoldCoinServiceImpl").navigation();
        if (null != service) {
            // Clears the large coins and reports success with status 0 right away, without waiting
            // for any result from the service; a null service skips both.
            service.clearLargeCoin();
            if (null != resultListener) {
                resultListener.addRedSuccess(0, false);
            }
        }
    }

    private void playAnimation(String fileName) {
        if (animationView != null) {
            // The running animation is cancelled first, so a state change does not keep the old
            // bag playing while the new asset loads.
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
            }
            // fromAsset loads the composition asynchronously; once it arrives, the view takes it
            // and loops it forever.
            LottieCompositionFactory.fromAsset(getContext(), fileName).addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    applyComposition(composition);
                }

                public void applyComposition(LottieComposition composition) {
                    animationView.setComposition(composition);
                    animationView.setRepeatCount(LottieDrawable.INFINITE);
                    animationView.playAnimation();
                }
            });
        }
    }

    private void stopAnimation() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }

    @Override
    public void dismiss() {
        // Stops the infinite loop before the window goes away.
        stopAnimation();
        super.dismiss();
    }

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public void setResultListener(RedBagCallback resultListener) {
        this.resultListener = resultListener;
    }
}
