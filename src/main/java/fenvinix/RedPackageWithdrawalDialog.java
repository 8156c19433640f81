/*
 * Shows a withdrawal dialog that fetches the user's cash task, then fills in the current amount,
 * the threshold, a progress bar, the shortfall and a countdown, and wires up the withdraw button.
 * The fetch result is handled on the main thread, which also builds the countdown timer. The
 * withdraw button gets its listener only there, so it does nothing until a fetch succeeds. A press
 * at or over the threshold runs startWithdraw, which checks IWeChatLoginService and the login
 * state before requestWithdraw calls the cash service. The native ad loads alongside the fetch,
 * and dismiss cancels the timer.
 */
package fenvinix;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.network.exception.NetApiException;

import java.text.DecimalFormat;
import java.util.List;

public class RedPackageWithdrawalDialog extends BaseDialog {

    private FrameLayout adContainer;
    /**
     * Created by startCountdown and set back to null by cancelCountdown, so null means no timer
     * exists.
     */
    private CountDownTimer countDownTimer;
    private TextView remainingTimeText;
    /**
     * Milliseconds left, converted from the fetched task's remainingTime in seconds; it must be
     * set before startCountdown builds the timer from it.
     */
    private long remainingMillis;
    /**
     * Looked up once in initViews and reused by requestWithdraw; when the router returns null, no
     * task is fetched and no withdrawal is ever sent.
     */
    private ICashService cashService;
    /**
     * Chooses what the withdraw button turns into after a press below the threshold: true gives a
     * button that only closes the dialog, false a pulsing button that opens the next answer-game
     * level.
     */
    private boolean continueEarning;

    public RedPackageWithdrawalDialog(Activity context, boolean continueEarning) {
        super(context);
        this.continueEarning = continueEarning;
        // initViews must run before loadAd, because the ad callback writes into adContainer, which
        // initViews assigns.
        initViews();
        loadAd();
    }

    private void initViews() {

        setContentView(R.layout.dialog_red_package_withdrawal);
        adContainer = findViewById(R.id.ad_container);
        TextView tvCurrentAmount = findViewById(R.id.tv_current_amount);
        final TextView tvWithdrawalThreshold = findViewById(R.id.tv_withdrawal_threshold);
        this.remainingTimeText = findViewById(R.id.tv_withdrawal_remain_time);
        final ProgressBar progressBar = findViewById(R.id.red_package_withdrawal_bar);
        final TextView tvLackAmount = findViewById(R.id.tv_lack_amount);

        // The router may return null, so the fetch is guarded; the close button, rule pop-up and
        // cancel flags below are set up either way.
        this.cashService = (ICashService) ServiceRouter.getInstance()
                .build("/cash/ICashService").navigation();
        if (cashService != null) {
            cashService.fetchCashTask(new ResultCallback<CashTaskInfo>() {
                @Override
                public void onResult(int code, Exception e, CashTaskInfo result) {

                    // A non-zero code or a null result leaves the layout's default texts and
                    // attaches no listener to the withdraw button.
                    if (code == 0 && result != null) {
                        // Posted to the main thread because everything below touches views and
                        // creates the CountDownTimer, whose handler binds to the creating thread.
                        HandlerUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {


                                // The 1000L makes the multiplication long, so a large seconds
                                // value cannot overflow int; for example, 90061 s becomes 90061000
                                // ms.
                                remainingMillis = result.remainingTime * 1000L;
                                float curAmount = result.curCashAmount;


                                final int threshold = result.withdrawalThreshold;
                                // At or above the threshold there is no shortfall, so the
                                // shortfall label is hidden; its text is still set below.
                                if (curAmount >= threshold) {
                                    tvLackAmount.setVisibility(View.GONE);
                                }
                                // Always two decimals, so 12.5 shows as 12.50.
                                final DecimalFormat df = new DecimalFormat("0.00");
                                tvCurrentAmount.setText(df.format(curAmount));
                                tvWithdrawalThreshold.setText("满" + threshold + "元即可提现");


                                startCountdown();

                                // Progress counts in hundredths so cents fit an integer bar:
                                // threshold 20 gives max 2000, and curAmount 12.5 animates from 0
                                // to 1250 over one second. The cast truncates, so 19.999 becomes
                                // 1999.
                                progressBar.setMax(threshold * 100);
                                final int animProgress = (int) (curAmount * 100);
                                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, animProgress).setDuration(1000);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        progressBar.setProgress((Integer) animation.getAnimatedValue());
                                    }
                                });
                                valueAnimator.start();


                                // Shortfall, for example 20 - 12.5 = 7.50; above the threshold
                                // this goes negative, but the label is already hidden.
                                String lessAmount = df.format(threshold - curAmount);
                                tvLackAmount.setText("还差" + lessAmount + "元");

                                final TextView view = findViewById(R.id.btn_immediate_withdrawal);

                                // The first press decides. At or over the threshold it starts the
                                // withdrawal; otherwise it shows a toast and replaces this very
                                // listener, so only a second press runs the new action.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StatHelper.trackRedEnvelopeWithdraw("click", "withdraw");
                                        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance()
                                                .build("/sound_effect/SoundEffectService").navigation();
                                        if (service != null) {
                                            service.play(8, 0);
                                        }
                                        // Compares the truncated hundredths value, so the amount
                                        // must reach the threshold to the cent; the withdrawal
                                        // asks for the threshold, not the current amount.
                                        if (animProgress >= threshold * 100) {
                                            startWithdraw(threshold);
                                        } else {
                                            ToastUtils.show(activity.get(), "金额满" + threshold + "元即可提现！");
                                            if (continueEarning) {
                                                view.setText("继续赚钱");
                                                view.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View view) {
                                                        StatHelper.trackRedEnvelopeWithdraw("click", "continue");
                                                        dismiss();
                                                    }
                                                });
                                            } else {
                                                view.setText("开始赚钱");
                                                // Pulses the button's scale from 1 to 1.1 and back
                                                // on both axes, repeating indefinitely.
                                                AnimatorHelper.getInstance().play(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f)).setRepeatCount(ValueAnimator.INFINITE).with(ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f)).setRepeatCount(ValueAnimator.INFINITE).start();
                                                view.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View view) {
                                                        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance()
                                                                .build("/sound_effect/SoundEffectService").navigation();
                                                        if (service != null) {
                                                            service.play(8, 0);
                                                        }
                                                        StatHelper.trackRedEnvelopeWithdraw("click", "start");
                                                        // Dismisses before the level check, so the dialog
                                                        // closes even when no level is left to play.
                                                        dismiss();
                                                        int maxLvl = GameConvertHelper.getMaxGameLevel(4);
                                                        int curLvl = GameConvertHelper.getPassedLevel(4);
                                                        // Opens the answer game only if a next level exists:
                                                        // with 100 levels and 100 passed, 101 > 100 shows
                                                        // the no-level toast instead.
                                                        if (curLvl + 1 > maxLvl) {
                                                            ToastUtils.show(activity.get(), R.string.game_no_level);
                                                            return;
                                                        }
                                                        ServiceRouter.getInstance().build("/idiom_answer/AnswerGameActivity").navigation();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });

                            }
                        });
                    }
                }
            });
        }
        // Back and outside touches are disabled below, so this button is the only way out until a
        // fetch succeeds.
        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance()
                        .build("/sound_effect/SoundEffectService").navigation();
                if (service != null) {
                    service.play(8, 0);
                }
                StatHelper.trackRedEnvelopeWithdraw("click", "close");
                dismiss();
            }
        });

        final TextView tvGameRule = findViewById(R.id.tv_game_rule);
        // Works as press-and-hold: ACTION_DOWN shows the rule text and returns true so the view
        // keeps receiving the gesture, and ACTION_UP hides it again; every other action returns
        // false.
        findViewById(R.id.img_game_rule).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    StatHelper.trackRedEnvelopeWithdraw("click", "rule");
                    tvGameRule.setVisibility(View.VISIBLE);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    tvGameRule.setVisibility(View.GONE);
                } else {
                    return false;
                }
                return true;
            }
        });

        // With both disabled, the dialog closes only through its own buttons or after a successful
        // withdrawal.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * Returns silently when the login service can't be found, and with a toast when it reports the
     * app isn't installed. A logged-in user goes straight to requestWithdraw; anyone else logs in
     * first and withdraws only when login reports code 0.
     */
    private void startWithdraw(final int amount) {

        IWeChatLoginService weChatLoginService = (IWeChatLoginService) ServiceRouter.getInstance()
                .build("/we_chat_login/WeChatLoginService").navigation();

        if (weChatLoginService != null) {
            boolean installed = weChatLoginService.isWeChatInstalled();
            if (!installed) {
                ToastUtils.show(activity.get(), "请先安装微信");
                return;
            }
        } else {
            return;
        }

        IUserInfoManager userInfoManager = (IUserInfoManager) ServiceRouter.getInstance()
                .build("/user_info/UserInfoManager").navigation();
        if (userInfoManager.isLoggedIn()) {
            requestWithdraw(amount);
        } else {
            userInfoManager.loginWeChat(new ResultCallback() {
                @Override
                public void onResult(int code, Exception e, Object result) {
                    if (code == 0) {
                        requestWithdraw(amount);
                    } else {
                        ToastUtils.show(activity.get(), "微信绑定失败");
                    }
                }
            });
        }
    }


    /**
     * Success shows a toast and closes the dialog. On failure it uses the NetApiException message
     * when present, or a generic network-error text otherwise, and shows nothing if the server
     * message is empty.
     */
    private void requestWithdraw(int amount) {
        if (this.cashService != null) {
            this.cashService.withdrawCash(amount, new ResultCallback() {
                @Override
                public void onResult(int code, Exception e, Object result) {
                    if (code == 0) {
                        ToastUtils.show(activity.get(), "提现申请成功！工作人员将在7日内审核提现。");
                        dismiss();
                    } else {
                        String msg = "网络错误，请重试";
                        if (e instanceof NetApiException) {
                            msg = ((NetApiException) e).getMsg();
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(activity.get(), msg);
                        }
                    }
                }
            });
        }
    }


    /**
     * Shows the first returned view for this placement key in adContainer. removeAllViews means a
     * later load replaces the ad rather than stacking it, and the container becomes visible only
     * when at least one view arrives.
     */
    public void loadAd() {
        AdSdkManager.getInstance().loadNativeAd(activity.get(), "red_package_withdrawal", new AdCallbackAdapter() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> adViews) {
                super.onAdLoaded(adInfo, adViews);
                if (adContainer != null && adViews.size() > 0) {
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(adViews.get(0));
                }
            }
        });
    }

    /**
     * Reuses an existing timer; start always runs from the full remainingMillis the timer was
     * built with, ticking once a second. onFinish clears the field through cancelCountdown, so a
     * later call builds a fresh timer.
     */
    private void startCountdown() {
        if (countDownTimer == null) {

            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateCountdownText(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    cancelCountdown();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Splits the time into days, hours, minutes and seconds, pads each to two digits and joins
     * them with unit characters: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving
     * 01天01时01分01秒.
     */
    private void updateCountdownText(long millisUntilFinished) {

        long days = millisUntilFinished / (24 * 60 * 60 * 1000);
        long hours = (millisUntilFinished % (24 * 60 * 60 * 1000)
                / (60 * 60 * 1000));
        long minutes = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (millisUntilFinished % (60 * 1000) / 1000);
        // Concatenating with "" turns the number or padded text into a String; values under 10 get
        // a leading zero.
        String stringBuilder = (seconds < 10 ? "0" + seconds : seconds) + "";
        String stringBuilder2 = (minutes < 10 ? "0" + minutes : minutes) + "";
        String stringBuilder3 = (hours < 10 ? "0" + hours : hours) + "";
        String stringBuilder4 = (days < 10 ? "0" + days : days) + "";

        StringBuilder sb = new StringBuilder();
        sb.append(stringBuilder4);
        sb.append("天");
        sb.append(stringBuilder3);
        sb.append("时");
        sb.append(stringBuilder2);
        sb.append("分");
        sb.append(stringBuilder);
        sb.append("秒");

        // Two-digit numbers are highlighted, the unit characters after them are smaller and dark
        SpannableString ss = new SpannableString(sb);
        // The fixed offsets rely on each field being two digits: digits sit at 0-2, 3-5, 6-8 and
        // 9-11, and single unit characters sit at 2, 5, 8 and 11, twelve characters in all.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new BackgroundColorSpan(Color.parseColor("#FFE058")), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3D1900")), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes the size 10 in density-independent pixels.
        ss.setSpan(new AbsoluteSizeSpan(10, true), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 3, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new BackgroundColorSpan(Color.parseColor("#FFE058")), 3, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3D1900")), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 6, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new BackgroundColorSpan(Color.parseColor("#FFE058")), 6, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3D1900")), 8, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), 8, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 9, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new BackgroundColorSpan(Color.parseColor("#FFE058")), 9, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3D1900")), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        remainingTimeText.setText(ss);
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void dismiss() {
        // Cancels first so no further ticks reach the views after the dialog closes;
        // cancelCountdown does nothing when no timer exists.
        cancelCountdown();
        super.dismiss();
    }
}
