/*
 * Full-screen, non-cancelable dialog that shows a cash red envelope reward and, on tap, claims it
 * through the cash service. The constructor stores the envelope data and calls initLayout, which
 * picks one of two layouts by AppHelper.isAlwaysEnabled(); bindViews then fills in the amounts,
 * progress, countdown and animations. Both close and open go through receiveRed, which stops the
 * timer and animation, dismisses, optionally plays an ad, and then calls requestCash, which
 * reports success or failure to the RedBagCallback. The give-up button exists only in the first
 * layout and dismisses without claiming. setRedBagListener and setAdScene take effect only if
 * called before a button is tapped, because their fields are read at tap time.
 */
package com.qihoo360.crazyidiom.common.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.airbnb.lottie.LottieDrawable;

import fenvinix.AdCallbackAdapter;
import fenvinix.AnimatorHelper;
import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.BaseDialog;
import fenvinix.AnswerStore;
import fenvinix.LottieAnimationHelper;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RoundBackgroundColorSpan;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.text.DecimalFormat;

public class CommonRedAmountDialog extends BaseDialog implements View.OnClickListener {

    private LottieAnimationHelper lottieHelper;
    /**
     * Compared with 1, which shows the game title bar and labels the start click "continue", and
     * with 2, which sends new-user gift stats and skips the receive stats in requestCash; other
     * values take neither branch.
     */
    private int mode;

    /**
     * May be null; then bindViews fills no amounts and the stats that read it are skipped, but
     * requestCash still passes it to the service.
     */
    private CashRedBagInfo redBagInfo;
    private RedBagCallback redBagListener;
    /**
     * Created lazily by startCountdown and set back to null by cancelCountdown, so a non-null
     * value means a timer exists for this dialog.
     */
    private CountDownTimer countDownTimer;
    private ImageView closeImage;
    private TextView remainTimeTipView;
    private TextView redRemainTimeView;
    private TextView withdrawTipView;
    private TextView remainAmountView;
    private TextView levelView;
    private ImageView openImage;
    private TextView tipView;
    private GameTitleLayout titleLayout;
    private TextView redAmountView;
    private ProgressBar progressBar;
    private FrameLayout adContainer;
    private TextView redNumView;
    private TextView gameRuleTipView;
    private TextView startButton;
    /**
     * Used only as the suffix of the "red_envelope_success_" stat label in the second layout.
     */
    private int sourceType;
    private TextView sourceView;
    /**
     * Passed unchanged to doTaskRecvCash.
     */
    private int requestId;
    private TextView giveUpView;
    /**
     * When true, receiveRed plays an ad before claiming; when false it claims at once.
     */
    private boolean needAd;
    private boolean showGiveUp;
    /**
     * Fallback ad slot used by receiveRed when neither "h_reward" nor "h_inter" has an ad ready;
     * change it with setAdScene before a claim.
     */
    private String adScene = "after_game";

    /**
     * Same as the full constructor with the give-up button hidden.
     */
    public CommonRedAmountDialog(Activity activity, int mode, CashRedBagInfo redBagInfo, int sourceType, int requestId, boolean needAd) {
        this(activity, mode, redBagInfo, sourceType, requestId, needAd, false);
    }

    /**
     * All fields are assigned before initLayout because initLayout and bindViews read mode,
     * redBagInfo, sourceType and showGiveUp while building the views.
     */
    public CommonRedAmountDialog(Activity activity, int mode, CashRedBagInfo redBagInfo, int sourceType, int requestId, boolean needAd, boolean showGiveUp) {
        super(activity, R.style.no_statusbar_dialog);
        this.mode = mode;
        this.redBagInfo = redBagInfo;
        this.sourceType = sourceType;
        this.requestId = requestId;
        this.needAd = needAd;
        this.showGiveUp = showGiveUp;
        LogUtils.debug("CommonRedAmountDialog", activity.getClass().getSimpleName());
        initLayout();
    }

    /**
     * sourceView and giveUpView exist only in the first layout; in the other layout they stay
     * null, and bindViews touches sourceView only in the matching branch.
     */
    private void initLayout() {
        if (AppHelper.isAlwaysEnabled()) {
            this.setContentView(R.layout.layout_common_red_amount_package_dialog_without_coin_new);
            sourceView = findViewById(R.id.source);
            giveUpView = findViewById(R.id.give_up);
            if (showGiveUp) {
                giveUpView.setVisibility(View.VISIBLE);
                giveUpView.setOnClickListener(this);
            } else {
                giveUpView.setVisibility(View.GONE);
            }
        } else {
            this.setContentView(R.layout.layout_common_red_amount_package_dialog);
        }
        bindViews();
    }

    public void setAdScene(String scene) {
        adScene = scene;
    }

    /**
     * Binds the shared views, starts the pulsing button and the floating envelope animations and,
     * when redBagInfo is present, fills the level and the reward amount plus either the app-source
     * line or the progress, countdown and rule tip.
     */
    private void bindViews() {
        // Fullscreen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        /* Not cancelable, neither by touching outside nor by back */
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        gameRuleTipView = findViewById(R.id.gameRuleTipTv);
        redRemainTimeView = findViewById(R.id.redRemainmTimeTv);
        withdrawTipView = findViewById(R.id.redWithdrawTipTv);
        remainTimeTipView = findViewById(R.id.redRemainTimeTip);
        redNumView = findViewById(R.id.redNumTv);
        redAmountView = findViewById(R.id.redAoumtTv);
        remainAmountView = findViewById(R.id.redRemainAmountTv);
        startButton = findViewById(R.id.redStartTv);
        adContainer = findViewById(R.id.ad_container);
        progressBar = findViewById(R.id.redBar);
        closeImage = findViewById(R.id.closeImg);
        tipView = findViewById(R.id.redTipTv);
        levelView = findViewById(R.id.levelTv);
        openImage = findViewById(R.id.openImg);

        closeImage.setOnClickListener(this);
        startButton.setOnClickListener(this);
        // The close icon and the tip start hidden, and no code in this class shows them again.
        closeImage.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        startButton.setText(R.string.receive_rewards);

        // Mode 1 shows the game title bar with its chip, new-user gift entrance, task and settings
        // entries hidden.
        if (mode == 1) {
            titleLayout = findViewById(R.id.game_title_layout);
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setChipClHide();
            titleLayout.hideNewUserGiftPackEntrance();
            titleLayout.hideTaskView();
            titleLayout.hideSettingIcon();
        }

        // Each animator scales the start button 1.0 to 1.1 and back to 1.0 and repeats forever;
        // AnimatorHelper plays both together.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(startButton, "scaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(startButton, "scaleY", 1.0f, 1.1f, 1.0f);
        AnimatorHelper.getInstance().play(animator1)
                .setRepeatCount(ValueAnimator.INFINITE)
                .with(animator2)
                .setRepeatCount(ValueAnimator.INFINITE)
                .start();
        startRedAnimation();

        // The stat flag is 0 when the current balance is exactly zero and 1 otherwise; the same
        // rule is used for every stat in this class.
        if (redBagInfo != null) {
            if (AppHelper.isAlwaysEnabled()) {
                StatHelper.trackRedEnvelope("show", "red_envelope", redBagInfo.curCashAmount == 0 ? 0 : 1);
            } else {
                StatHelper.trackRedEnvelopeReceive("show", "red_envelope_receive", redBagInfo.curCashAmount == 0.0F ? 0 : 1);
                StatHelper.trackRedEnvelopeReceive("return", "red_envelope_success_" + sourceType, redBagInfo.curCashAmount == 0.0F ? 0 : 1);
            }
            levelView.setText(getContext().getResources().getString(R.string.redpackage_level, AnswerStore.getMixturePassedLevel()));
            // Money values are shown with exactly two decimals, so 3.5 becomes "3.50".
            DecimalFormat df = new DecimalFormat("0.00");
            if (AppHelper.isAlwaysEnabled()) {
                // Highlights the host app's label inside the formatted source string: colour and
                // bold cover appName.length() characters starting at index 2. If the label lookup
                // fails, appName is empty and the span range has zero length.
                String appName = getAppName(ContextHolder.getHostContext().getPackageName());
                final String source = getContext().getString(R.string.redpackage_source, appName);
                SpannableString stringSpan = new SpannableString(source);
                ForegroundColorSpan fColorSpan = new ForegroundColorSpan(Color.parseColor("#874111"));
                stringSpan.setSpan(fColorSpan, 2, 2 + appName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                stringSpan.setSpan(styleSpan, 2, 2 + appName.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                sourceView.setText(stringSpan);
            } else {
                // Progress is counted in hundredths: with a threshold of 10 and a balance of 3.5,
                // max is 1000 and the bar animates from 0 to 350 over one second.
                progressBar.setMax(redBagInfo.withdrawalThreshold * 100);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) (redBagInfo.curCashAmount * 100)).setDuration(1000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int progress = (Integer) animation.getAnimatedValue();
                        progressBar.setProgress(progress);
                    }
                });
                valueAnimator.start();

                String curCashAmount = df.format(redBagInfo.curCashAmount);
                // The remaining amount is the threshold minus the balance, so 10 - 3.5 gives
                // "6.50"; the line is hidden once the balance reaches the threshold.
                String remainAmount = df.format(redBagInfo.withdrawalThreshold - redBagInfo.curCashAmount);
                redAmountView.setText(activity.get().getString(R.string.str_red_account_amount, curCashAmount));
                withdrawTipView.setText(activity.get().getString(R.string.str_can_withdrawal, redBagInfo.withdrawalThreshold));
                remainAmountView.setText(activity.get().getString(R.string.str_red_remain_amount, remainAmount));
                // Each tick rewrites the remaining time and makes its tip visible.
                startCountdown();
                remainAmountView.setVisibility((redBagInfo.withdrawalThreshold > redBagInfo.curCashAmount) ? View.VISIBLE : View.INVISIBLE);
                // The rule tip shows only while the finger is down: ACTION_DOWN shows it and logs
                // the click, ACTION_UP hides it, and other actions return false.
                findViewById(R.id.gameRuleTv).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (redBagInfo != null) {
                                StatHelper.trackRedEnvelopeReceive("rule", "click", redBagInfo.curCashAmount == 0.0F ? 0 : 1);
                            }
                            gameRuleTipView.setVisibility(View.VISIBLE);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            gameRuleTipView.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
            // Builds "+<amount>元": for 1.5 the text is "+1.50元"; the sign and digits (indices 0 to
            // 5) get 44dp and the final 元 gets 24dp.
            String redBagCashAmount = df.format(redBagInfo.redBagCashAmount);
            StringBuilder redBagAmount = new StringBuilder();
            redBagAmount.append("+");
            redBagAmount.append(redBagCashAmount);
            redBagAmount.append("元");
            SpannableString spannableString = new SpannableString(redBagAmount);
            AbsoluteSizeSpan redBagAmountSize1 = new AbsoluteSizeSpan(44, true);
            spannableString.setSpan(redBagAmountSize1, 0, redBagCashAmount.length() + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan redBagAmountSize2 = new AbsoluteSizeSpan(24, true);
            spannableString.setSpan(redBagAmountSize2, redBagAmount.length() - 1, redBagAmount.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            redNumView.setText(spannableString);
        }
    }

    /**
     * Reads the package's label through the host context's PackageManager; any exception is
     * printed and an empty string is returned.
     */
    private String getAppName(String packageName) {
        try {
            PackageManager packageManager = ContextHolder.getHostContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reuses an existing timer if there is one; otherwise it builds a timer over
     * redBagInfo.remainingTime seconds that ticks every 1000 ms. It is called only on the branch
     * where redBagInfo is non-null.
     */
    private void startCountdown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(redBagInfo.remainingTime * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    formatRemainTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Cancelling and clearing on finish leaves cancelCountdown nothing to stop
                    // later.
                    cancelCountdown();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Clearing the field makes the next startCountdown build a fresh timer.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Close claims with isOpen false, the start button claims with isOpen true, and give-up counts
     * the refusal and dismisses without any claim.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeImg) {
            if (redBagInfo != null) {
                StatHelper.trackRedEnvelopeReceive("click", "close", redBagInfo.curCashAmount == 0.0F ? 0 : 1);
            }
            receiveRed(false);

        } else if (id == R.id.redStartTv) {
            if (redBagInfo != null) {
                if (AppHelper.isAlwaysEnabled()) {
                    StatHelper.trackRedEnvelope("click", "open", redBagInfo.curCashAmount == 0 ? 0 : 1);
                    if (mode == 2) {
                        StatHelper.trackNewUserGift("click", "receive");
                    }
                } else {
                    StatHelper.trackRedEnvelopeReceive("click", mode == 1 ? "continue" : "start", redBagInfo.curCashAmount == 0.0F ? 0 : 1);
                }
            }
            receiveRed(true);
            // This runs after receiveRed returns; a later closed ad sets the same key back to true
            // in onAdClosed.
            PreferenceUtils.put("SHOW_AD_IS_CLICK", false);
        } else if (id == R.id.give_up) {
            LogUtils.log("gameFlow", "闯关红包页面点击放弃按钮");
            StatHelper.trackRedEnvelopeReceive("click", "give_up", 0);
            // 记录放弃领取的次数
            int times = (int) PreferenceUtils.get("GIVE_UP_REWARD_TIMES", 0);
            times += 1;
            PreferenceUtils.put("GIVE_UP_REWARD_TIMES", times);
            PreferenceUtils.put("SHOW_AD_IS_CLICK", false);
            // Give-up stops the Lottie animation, dismisses the dialog, and notifies the listener
            // through close() instead of a claim result.
            stopRedAnimation();
            dismiss();
            if (redBagListener != null) {
                redBagListener.close();
            }
        }
    }

    /**
     * Plays the red_up_down.json Lottie asset on openImage in an endless loop until
     * stopRedAnimation is called.
     */
    private void startRedAnimation() {
        lottieHelper = new LottieAnimationHelper();
        lottieHelper.setAssetName("red_up_down.json")
                .setRepeatCount(LottieDrawable.INFINITE)
                .setImageView(openImage)
                .start();
    }

    private void stopRedAnimation() {
        if (lottieHelper != null) {
            lottieHelper.stop();
        }
    }

    /**
     * The timer and animation are stopped and the dialog is dismissed before any ad. The cash
     * service is looked up by route; if it is absent, requestCash does nothing and the listener
     * gets no result.
     */
    private void receiveRed(final boolean isOpen) {
        cancelCountdown();
        stopRedAnimation();
        dismiss();
        final ICashService service = (ICashService) ServiceRouter.getInstance()
                .build("/cash/ICashService")
                .navigation();
        if (needAd) {
            AdCallbackAdapter callbackAdapter = new AdCallbackAdapter() {
                @Override
                public void onInterstitialLoaded(AdInfo info, IInterstitialAdNative ad) {
                    super.onInterstitialLoaded(info, ad);
                    if (ad != null) {
                        ad.show(activity.get(), null);
                    } else {
                        requestCash(service, isOpen);
                    }
                }

                @Override
                public void onAdClosed(AdInfo info) {
                    super.onAdClosed(info);
                    if (mode == 2) {
                        StatHelper.trackNewUserGift("return", "play_success");
                    } else if (redBagInfo != null) {
                        // redBagInfo may be null here and in requestCash, so its stats are skipped
                        // in that case.
                        StatHelper.trackRedEnvelope("return", "play_success", redBagInfo.curCashAmount == 0 ? 0 : 1);
                    }
                    // Both a closed ad and an ad error lead to requestCash, so the claim does not
                    // depend on the ad finishing.
                    requestCash(service, isOpen);
                    // In answer apps, a closed ad resets the give-up counter to 0.
                    if (AppHelper.isAnswerApp()) {
                        PreferenceUtils.put("GIVE_UP_REWARD_TIMES", 0);
                    }
                    PreferenceUtils.put("SHOW_AD_IS_CLICK", true);
                }

                @Override
                public void onAdError(AdInfo info, int code, String msg) {
                    super.onAdError(info, code, msg);
                    if (mode == 2) {
                        StatHelper.trackNewUserGift("return", "play_fail");
                    } else if (redBagInfo != null) {
                        StatHelper.trackRedEnvelope("return", "play_fail", redBagInfo.curCashAmount == 0 ? 0 : 1);
                    }
                    requestCash(service, isOpen);
                }
            };
            // Ad priority is a ready "h_reward" reward ad, then a ready "h_inter" interstitial,
            // otherwise a reward ad on adScene.
            if (AdSdkManager.getInstance().hasAd("h_reward")) {
                AdSdkManager.getInstance().showRewardAd(activity.get(), "h_reward", callbackAdapter);
            } else if (AdSdkManager.getInstance().hasAd("h_inter")) {
                AdSdkManager.getInstance().loadInterstitialAd(activity.get(), "h_inter", callbackAdapter);
            } else {
                AdSdkManager.getInstance().showRewardAd(activity.get(), adScene, callbackAdapter);
            }
        } else {
            requestCash(service, isOpen);
        }
    }

    /**
     * Result 0 counts as success and calls addRedSuccess with the isOpen flag; any other code
     * calls addRedFiled with the exception. In both cases mode 2 skips the receive stats.
     */
    private void requestCash(ICashService service, final boolean isOpen) {
        if (service != null) {
            service.doTaskRecvCash(requestId, redBagInfo, 0, 6, new ResultCallback() {
                @Override
                public void onResult(int result, Exception e, Object o) {
                    if (result == 0) {
                        if (redBagListener != null) {
                            redBagListener.addRedSuccess(result, isOpen);
                        }
                        if (mode != 2 && redBagInfo != null) {
                            StatHelper.trackRedEnvelope("return", "receive_success",
                                    redBagInfo.curCashAmount == 0 ? 0 : 1);
                        }
                    } else {
                        // 添加红包失败回调
                        if (redBagListener != null) {
                            redBagListener.addRedFiled(result, e);
                        }
                        if (mode != 2 && redBagInfo != null) {
                            StatHelper.trackRedEnvelope("return", "receive_fail",
                                    redBagInfo.curCashAmount == 0 ? 0 : 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds, pads each to at least two
     * digits and joins them with unit characters; 90061000 ms gives "01天01时01分01秒".
     */
    public String formatRemainTime(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        String secondsStr = seconds < 10 ? "0" + seconds : seconds + "";
        String minStr = minutes < 10 ? "0" + minutes : minutes + "";
        String hourStr = hours < 10 ? "0" + hours : hours + "";
        String dayStr = days < 10 ? "0" + days : days + "";
        final String source = dayStr + "天" + hourStr + "时" + minStr + "分" + secondsStr + "秒";
        // Span offsets are fixed for two-digit fields: the digit pairs at 0-2, 3-5, 6-8 and 9-11
        // get the rounded background, and the units at 2, 5, 8 and 11 get dark bold 10dp text; the
        // seconds digits and their unit keep the default style.
        SpannableString stringSpan = new SpannableString(source);
        RoundBackgroundColorSpan colorSpan1 = new RoundBackgroundColorSpan(Color.parseColor("#FFE058"), Color.parseColor("#EC3A21"));
        stringSpan.setSpan(colorSpan1, 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan fColorSpan1 = new ForegroundColorSpan(Color.parseColor("#3D1900"));
        stringSpan.setSpan(fColorSpan1, 2, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
        stringSpan.setSpan(styleSpan1, 2, 3, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(10, true);
        stringSpan.setSpan(sizeSpan1, 2, 3, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        RoundBackgroundColorSpan colorSpan2 = new RoundBackgroundColorSpan(Color.parseColor("#FFE058"), Color.parseColor("#EC3A21"));
        stringSpan.setSpan(colorSpan2, 3, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan fColorSpan2 = new ForegroundColorSpan(Color.parseColor("#3D1900"));
        stringSpan.setSpan(fColorSpan2, 5, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
        stringSpan.setSpan(styleSpan2, 5, 6, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(10, true);
        stringSpan.setSpan(sizeSpan2, 5, 6, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        RoundBackgroundColorSpan colorSpan3 = new RoundBackgroundColorSpan(Color.parseColor("#FFE058"), Color.parseColor("#EC3A21"));
        stringSpan.setSpan(colorSpan3, 6, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan fColorSpan3 = new ForegroundColorSpan(Color.parseColor("#3D1900"));
        stringSpan.setSpan(fColorSpan3, 8, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan3 = new StyleSpan(Typeface.BOLD);
        stringSpan.setSpan(styleSpan3, 8, 9, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan3 = new AbsoluteSizeSpan(10, true);
        stringSpan.setSpan(sizeSpan3, 8, 9, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        RoundBackgroundColorSpan colorSpan4 = new RoundBackgroundColorSpan(Color.parseColor("#FFE058"), Color.parseColor("#EC3A21"));
        stringSpan.setSpan(colorSpan4, 9, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan fColorSpan4 = new ForegroundColorSpan(Color.parseColor("#3D1900"));
        stringSpan.setSpan(fColorSpan4, 11, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan4 = new StyleSpan(Typeface.BOLD);
        stringSpan.setSpan(styleSpan4, 11, 12, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan4 = new AbsoluteSizeSpan(10, true);
        stringSpan.setSpan(sizeSpan4, 11, 12, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        // Updates the view, reveals the countdown tip, and returns the plain text.
        redRemainTimeView.setText(stringSpan);
        remainTimeTipView.setVisibility(View.VISIBLE);
        return stringSpan.toString();
    }

    public void setRedBagListener(RedBagCallback listener) {
        this.redBagListener = listener;
    }

    /**
     * Takes a View visibility constant such as View.GONE; the call is ignored if levelView was not
     * found.
     */
    public void setLevelVisibility(int isShow) {
        if (levelView != null) {
            levelView.setVisibility(isShow);
        }
    }

}
