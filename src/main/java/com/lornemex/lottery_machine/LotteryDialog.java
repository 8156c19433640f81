/*
 * Runs a full-screen lottery dialog through three steps, held in currentStep. The first step shows
 * looping background and button animations. Tapping the button starts the second step, which plays
 * the handle animation. When the handle animation ends, animatorListener spins animatorView to the
 * amount gained, and the wheel's finish callback moves to the third step. The third step shows
 * either a withdrawal offer or a keep-playing prompt. The constructor registers with EventBus and
 * dismiss unregisters, and every dismissal reports code 1 with "dismiss" to the caller's callback.
 */
package com.lornemex.lottery_machine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fenvinix.BaseDialog;
import fenvinix.LogManager;
import fenvinix.R;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;
import fenvinix.WithdrawalSuccessEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.ui.CoinNumView;
import com.qihoo360.widget.view.wheelview.OnWheelScrollListener;
import com.qihoo360.widget.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LotteryDialog extends BaseDialog implements View.OnClickListener{

    //第一阶段 开始
    private LottieAnimationView buttonAnim;
    /**
     * The step values are final ints with constant initialisers, so they count as constant
     * variables and can serve as case labels in showStep's switch.
     */
    private final int stepOne = 1;

    //第二阶段 点击开始
    private LottieAnimationView backgroundAnim;
    private LottieAnimationView handleAnim;
    private ConstraintLayout withdrawalBg;
    private final int stepTwo = 2;

    //第三阶段 结束 可提现 可继续玩
    private View shadeView;
    private ImageView wechatIcon;
    private TextView canWithdrawalTips;
    private TextView cannotWithdrawalTips;
    private final int stepThree = 3;

    private ImageView closeButton;
    private TextView titleText;
    private LotteryAnimatorView animatorView;
    private CoinNumView totalPoolView;
    private TextView remainingCountsText;
    private TextView withdrawalText;

    /**
     * Only moves forward: stepOne becomes stepTwo on the button click, and stepTwo becomes
     * stepThree when the wheel stops scrolling.
     */
    private int currentStep;
    /**
     * The dismiss listener captures the constructor's callback parameter directly rather than
     * reading this field.
     */
    private ResultCallback<String> resultCallback;

    private IGoldCoinService goldCoinService;


    public LotteryDialog(Activity context, ResultCallback<String> callback) {
        super(context, R.style.no_statusbar_dialog);
        setContentView(R.layout.dialog_lottery);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Neither outside taps nor the back key close the dialog. Closing goes through dismiss,
        // which is reached from the close button, the keep-playing button or a withdrawal success
        // event.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.resultCallback = callback;
        // The service is looked up by route path and may be null. Each use of it below checks for
        // null first and skips the money-related work when it is missing.
        goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // This registration is paired with the unregister at the start of dismiss; without that
        // pairing the bus would keep a reference to the closed dialog.
        EventBus.getDefault().register(this);

        currentStep = stepOne;
        // Fires on every dismissal, whatever triggered it, so the caller always gets result code 1
        // with "dismiss" once the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(1, null, "dismiss");
                }
            }
        });
        // initViews must run after setContentView and after currentStep is set, because it finds
        // the views and ends by rendering stepOne.
        initViews();
        // Event 20018 carries the current pool amount as act_ext when the service exists;
        // otherwise it is reported with no parameters.
        if (goldCoinService !=null){
            Map<String, String> params = new HashMap<>();
            float coinPoolMoney= goldCoinService.getLastCurMoney();
            params.put("act_ext",String.valueOf(coinPoolMoney));
            LogManager.getInstance().report(20018,params);
        }else {
            LogManager.getInstance().report(20018);
        }
        StatHelper.trackLottery("show","lottery_machine");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_lottery_close);
        closeButton.setOnClickListener(this);
        backgroundAnim = (LottieAnimationView) findViewById(R.id.iv_lottery_bg);
        buttonAnim = (LottieAnimationView) findViewById(R.id.iv_lottery_button);
        handleAnim = (LottieAnimationView) findViewById(R.id.iv_lottery_handle);
        animatorView = (LotteryAnimatorView) findViewById(R.id.lottery_animation_view);
        shadeView = findViewById(R.id.shade_view);
        withdrawalBg = (ConstraintLayout) findViewById(R.id.lottery_withdrawal_bg);
        wechatIcon = (ImageView) findViewById(R.id.iv_wechat_withdrawal);
        titleText = (TextView) findViewById(R.id.tv_title);
        totalPoolView = (CoinNumView) findViewById(R.id.tv_total_pool_money);
        remainingCountsText = (TextView) findViewById(R.id.tv_remaining_lottery_counts);
        withdrawalText = (TextView) findViewById(R.id.tv_withdrawal);
        canWithdrawalTips = (TextView) findViewById(R.id.tv_can_withdrawal_tips);
        cannotWithdrawalTips = (TextView) findViewById(R.id.tv_can_not_withdrawal_tips);

        showStep(currentStep);
    }

    /**
     * The parameter shadows the field of the same name; every caller passes the field itself, so
     * both hold the same value.
     */
    private void showStep(int currentStep) {
        // The button starts each step unclickable. In step one, setOnClickListener on the button
        // makes it clickable again, while steps two and three leave it disabled.
        buttonAnim.setClickable(false);
        // The close button is hidden once the current period is complete, which is also when step
        // three offers a withdrawal. It stays visible if the service is missing.
        closeButton.setVisibility((goldCoinService!=null&&goldCoinService.isCurPeriodComplete())?View.INVISIBLE:View.VISIBLE);
        switch (currentStep) {
            case stepOne:
                titleText.setText(getContext().getString(R.string.lottery_current_withdrawal_reward));
                if (goldCoinService != null) {
                    float coinPoolMoney = goldCoinService.getLastCurMoney();
                    totalPoolView.setCashAmount(coinPoolMoney);
                }
                remainingCountsText.setText(getContext().getString(R.string.remaining_lottery_counts, 1));
                // A repeat count of -1 with play set to true loops the animation without end. The
                // handle is only loaded here, not played, and step two starts it.
                loadAnimation(backgroundAnim, "lottery_background.json", -1, true);
                loadAnimation(buttonAnim, "lottery_button.json", -1, true);
                loadAnimation(handleAnim, "lottery_handle.json", 0, false);
                buttonAnim.setOnClickListener(this);

                // The handle animation's end is what starts the spin, which links step two to step
                // three.
                handleAnim.addAnimatorListener(animatorListener);
                break;
            case stepTwo:
                buttonAnim.setClickable(false);
                // The looping button animation is stopped before a static image replaces it, so
                // the animation does not draw over the new image.
                if (buttonAnim.isAnimating()) {
                    buttonAnim.cancelAnimation();
                }
                buttonAnim.setImageResource(R.drawable.lottery_button_bg);
                handleAnim.playAnimation();
                break;
            case stepThree:
                titleText.setText(getContext().getString(R.string.congratulate_get_lottery_money));
                if (goldCoinService != null) {
                    // The amount counts up over 480 ms to the value from getShortWithdrawalAmount.
                    totalPoolView.setDuration(480L);
                    totalPoolView.setCashNumPlayAni(goldCoinService.getShortWithdrawalAmount());
                }
                remainingCountsText.setVisibility(View.INVISIBLE);
                shadeView.setVisibility(View.VISIBLE);
                if (goldCoinService != null) {
                    // A completed period shows the withdrawal styling and tip. Otherwise the same
                    // area becomes a keep-playing button with the red text colour.
                    if (goldCoinService.isCurPeriodComplete()) {
                        withdrawalBg.setVisibility(View.VISIBLE);
                        withdrawalBg.setBackgroundResource(R.drawable.wechat_withdrawal);
                        wechatIcon.setVisibility(View.VISIBLE);
                        withdrawalText.setTextColor(Color.parseColor("#ffffff"));
                        withdrawalText.setText(getContext().getString(R.string.wechat_withdrawal));
                        canWithdrawalTips.setVisibility(View.VISIBLE);
                        canWithdrawalTips.setText(getContext().getString(R.string.wechat_withdrawal_tips));
                        StatHelper.trackLottery("result","can_withdrawal");
                    } else {
                        withdrawalBg.setVisibility(View.VISIBLE);
                        withdrawalBg.setBackgroundResource(R.drawable.can_not_withdrawal);
                        wechatIcon.setVisibility(View.GONE);
                        withdrawalText.setTextColor(Color.parseColor("#ec3a21"));
                        withdrawalText.setText(getContext().getString(R.string.go_on_play_game));
                        cannotWithdrawalTips.setVisibility(View.VISIBLE);
                        cannotWithdrawalTips.setText(getContext().getString(R.string.can_not_withdrawal_tips));
                        StatHelper.trackLottery("result","can_not_withdrawal");
                    }
                    // The withdrawal area receives clicks only from step three on, and only when
                    // the service exists.
                    withdrawalBg.setOnClickListener(this);
                }
                break;
        }
    }

    /**
     * Runs when the handle animation ends. It rounds the gained amount to two decimals through a
     * string, for example 1.234 formats to "1.23" and parses to 1.23f. Locale.US keeps the decimal
     * point so Float.parseFloat can read the result; in a comma locale the text "1,23" would throw
     * NumberFormatException.
     */
    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (goldCoinService != null) {
                float coinPoolMoneyX = goldCoinService.getMoneyGainedSinceLast();
                animatorView.spin(Float.parseFloat(
                        new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(coinPoolMoneyX)),
                        new WheelScrollListener());
            }
        }
    };

    private class WheelScrollListener implements OnWheelScrollListener {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        /**
         * Wheel stop is the only path into step three.
         */
        @Override
        public void onScrollingFinished(WheelView wheel) {
            currentStep = stepThree;
            showStep(currentStep);
        }
    }

    /**
     * Returns at once for a null view. Otherwise it stops any running animation and clears the
     * background so the previous look does not show through, then loads the asset asynchronously.
     * The composition is applied only when loading completes, after this method has returned.
     */
    private void loadAnimation(final LottieAnimationView view, final String jsonAnimationName, final int repeatCount, final boolean play) {
        if (view == null) {
            return;
        }
        if (view.isAnimating()) {
            view.cancelAnimation();
        }
        view.setBackground(null);
        LottieCompositionFactory.fromAsset(getContext(), jsonAnimationName).addListener(composition -> {
            applyAnimation(view, play, repeatCount, composition);
        });
    }

    private static void applyAnimation(final LottieAnimationView view, final boolean play, final int repeatCount, LottieComposition result) {
        view.setComposition(result);

        // With play false only the composition is set, so the view shows the first frame until
        // something calls playAnimation, as step two does for the handle.
        if (play) {
            view.setRepeatCount(repeatCount);
            view.playAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_lottery_close) {
            StatHelper.trackLottery("click","close");
            dismiss();
        } else if (id == R.id.iv_lottery_button) {
            // The button only advances from stepOne; from any other step the click re-renders the
            // current step unchanged.
            if (currentStep == stepOne) {
                currentStep = stepTwo;
            }
            StatHelper.trackLottery("click","lottery_button");
            showStep(currentStep);
        }else if (id == R.id.lottery_withdrawal_bg){
            if (goldCoinService != null) {
                if (goldCoinService.isCurPeriodComplete()) {
                    // Starts the withdrawal but keeps the dialog open. The dialog closes later,
                    // when a WithdrawalSuccessEvent of type 0 arrives.
                    goldCoinService.tryShortWithdrawal(activity.get());
                    StatHelper.trackLottery("click","withdrawal");
                    LogManager.getInstance().report(20019);
                } else {
                    StatHelper.trackLottery("click","go_on_play_game");
                    dismiss();
                }
            }
        }
    }

    /**
     * EventBus delivers WithdrawalSuccessEvent here. A null event or a type other than 0 is
     * ignored.
     */
    @Subscribe
    public void onShortWithdrawalSuccessClose(WithdrawalSuccessEvent event){
        if (event!=null&&event.getType()== 0){
            StatHelper.trackLottery("result","withdrawal_success");
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        if (backgroundAnim != null) {
            backgroundAnim.cancelAnimation();
        }
        if (buttonAnim != null) {
            buttonAnim.cancelAnimation();
        }
        if (handleAnim != null) {
            handleAnim.cancelAnimation();
        }
        super.dismiss();
    }
}
