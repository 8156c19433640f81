/*
 * Shows a modal red-packet dialog. The constructor builds the layout, fetches the packet amount
 * from the cash service and loads a native ad into the ad container. Tapping the packet can play a
 * rewarded ad first. It then runs a five-stage flip animation, and the last stage opens
 * CommonRedAmountDialog with the fetched info and dismisses this dialog. Fetch results are stored
 * in redBagInfo on the UI thread. If the flip finishes before that happens, a toast appears and
 * closeListener gets addRedSuccess(-1, false). closeListener also receives the close and success
 * events that the follow-up dialog reports.
 */
package com.qihoo360.crazyidiom.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.airbnb.lottie.LottieDrawable;

import fenvinix.AdCallbackAdapter;
import fenvinix.AppHelper;
import fenvinix.BaseDialog;
import fenvinix.LottieAnimationHelper;
import fenvinix.R;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.ad.JumpAdEventListener;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.util.List;

public class RedPackageDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeImage;
    private ImageView redLogImage;
    private ImageView redImage;
    private ImageView redImageAnimated;
    private TextView redTitleText;
    private TextView redNumberText;
    private RedBagCallback closeListener;
    private LottieAnimationHelper zoomInAnimation;
    private LottieAnimationHelper secondAnimation;
    private LottieAnimationHelper thirdAnimation;
    private LottieAnimationHelper fourthAnimation;
    //当前翻转动画的步骤
    int animStep = 0;
    /**
     * Stays null until a fetch callback succeeds. showRedBagDialog and the click statistics check
     * it before use.
     */
    private CashRedBagInfo redBagInfo;
    private ObjectAnimator firstFlipAnimator;
    private ObjectAnimator secondFlipAnimator;
    private ObjectAnimator thirdFlipAnimator;
    private ObjectAnimator fourthFlipAnimator;
    private ObjectAnimator fifthFlipAnimator;
    private int userType;
    private int openMode;//0-看广告后打开，1-点击打开
    private boolean hideClose;
    private int rewardType;
    private int rewardLevel;
    private FrameLayout adContainer;



    /**
     * All three constructors store their arguments before initLayout, because initViews reads
     * hideClose while building the views.
     */
    public RedPackageDialog(Activity activity, int userType, int openMode, boolean hideClose, int rewardType , int rewardLevel) {
        super(activity, R.style.done_dialog);
        this.userType = userType;
        this.openMode = openMode;
        this.hideClose = hideClose;
        this.rewardType = rewardType;
        this.rewardLevel = rewardLevel;
        initLayout();
    }

    /**
     * hideClose stays false and rewardLevel stays 0 here, so the close button starts visible
     * unless AppHelper.isAlwaysEnabled() hides it.
     */
    public RedPackageDialog(Activity activity, int userType, int openMode, int rewardType) {
        super(activity, R.style.done_dialog);
        this.userType = userType;
        this.openMode = openMode;
        this.rewardType = rewardType;

        initLayout();
    }

    /**
     * Same as the six-argument form with hideClose left false.
     */
    public RedPackageDialog(Activity activity, int userType, int openMode, int rewardType, int rewardLevel) {
        super(activity, R.style.done_dialog);
        this.userType = userType;
        this.openMode = openMode;
        this.rewardType = rewardType;
        this.rewardLevel = rewardLevel;
        initLayout();
    }
    private void initLayout() {
        setContentView(R.layout.layout_common_red_package_dialog);
        initViews();
    }

    /**
     * Both cancel flags are false, so the back key and outside taps do nothing. The close image is
     * the only way out before the packet is opened.
     */
    private void initViews() {
        closeImage = findViewById(R.id.closeImg);
        redLogImage = findViewById(R.id.redLogImg);
        closeImage.setOnClickListener(this);
        redImage = findViewById(R.id.redImg);
        redImageAnimated = findViewById(R.id.redImg_anima);
        redTitleText = findViewById(R.id.redTitleTv);
        redImage.setOnClickListener(this);
        redNumberText = findViewById(R.id.redNumTv);
        adContainer = findViewById(R.id.ad_container);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The title is a two-character prefix, then the app name, then a three-character suffix.
        String appTitle = "来自" + ContextHolder.getStringById(R.string.app_name) + "的红包";
        redLogImage.setImageResource(R.drawable.ic_app);
        SpannableString appSpannableString = new SpannableString(appTitle);
        // The spans use fixed offsets: 0–2 is the prefix, 2–7 is the five characters after it, and
        // 7 to the end is the rest. An app name shorter than two characters makes the title
        // shorter than 7, and setSpan would then throw.
        appSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B3FFFFFF")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        appSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E6FFFFFF")), 2, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        appSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        appSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B3FFFFFF")), 7, appTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        redTitleText.setText(appSpannableString);
        zoomInAnimation = new LottieAnimationHelper();
        secondAnimation = new LottieAnimationHelper();
        thirdAnimation = new LottieAnimationHelper();
        fourthAnimation =new LottieAnimationHelper();
        // The zoom-in Lottie loop repeats forever on the packet image until dismiss stops it.
        zoomInAnimation.setAssetName("redbag_open_zoom_in.json").setRepeatCount(LottieDrawable.INFINITE).setImageView(redImage).start();

        closeImage.setVisibility(hideClose?View.GONE:View.VISIBLE);

        // isAlwaysEnabled overrides hideClose for the initial state and also selects which fetch
        // method runs below.
        if (AppHelper.isAlwaysEnabled()) {
            closeImage.setVisibility(View.GONE);
        }

        ICashService iCashService = (ICashService)ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        if (AppHelper.isAlwaysEnabled()) {
            loadCashInfo(iCashService);
        } else {
            loadCashInfoForNewUser(iCashService);
        }

        loadAd();
    }

    /**
     * Only the first returned view is shown. An empty list leaves the container unchanged and not
     * made visible here.
     */
    private void loadAd() {
        AdSdkManager.getInstance().loadNativeAd(activity.get(), "red_package", new AdCallbackAdapter() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> view) {
                super.onAdLoaded(adInfo, view);
                if (adContainer != null && view.size() > 0) {
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(view.get(0));
                }
            }
        });
    }

    /**
     * Results with a non-zero status or a null body are ignored, so redBagInfo stays null and
     * opening the packet falls back to the toast path. The UI work is posted to the main thread
     * because the callback thread is not guaranteed.
     */
    private void loadCashInfo(ICashService iCashService) {
        iCashService.fetchRedBagInfo(new ResultCallback<CashRedBagInfo>() {
            @Override
            public void onResult(final int statusCode, Exception exception, final CashRedBagInfo baseResult) {
                if (statusCode == 0 && baseResult != null) {
                    HandlerUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The last argument is 0 when curCashAmount is 0 and 1 otherwise. The
                            // same mapping is used in every statistic call in this class.
                            StatHelper.trackRedEnvelope("show", "red_envelope", baseResult.curCashAmount == 0 ? 0 : 1);
                            // In this path the close button is always hidden once the info
                            // arrives.
                            closeImage.setVisibility(View.GONE);
                            // Builds "最高<amount>元". For example, if the amount's string form is
                            // "8.8", the text is six characters long. Offsets 0–2 get white 30dp,
                            // 2–5 get yellow 54dp, and 5–6 get white 30dp. The end offsets depend
                            // on maxMoney.length(), so any amount length works.
                            String maxMoney = "" + baseResult.showMaxAddCash;
                            StringBuilder sb = new StringBuilder();
                            sb.append("最高").append(maxMoney).append("元");
                            SpannableString moneySpannableString = new SpannableString(sb);
                            moneySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new AbsoluteSizeSpan(30, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new AbsoluteSizeSpan(54, true), 2, maxMoney.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE058")), 2, maxMoney.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new AbsoluteSizeSpan(30, true), sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            redNumberText.setText(moneySpannableString);
                            redBagInfo = baseResult;
                        }
                    });
                }
            }
        });
    }
    /**
     * Same display as loadCashInfo, but the info comes from requestRedBagInfo(0, ...) and the
     * close button's visibility depends on the result.
     */
    private void loadCashInfoForNewUser(ICashService iCashService) {
        iCashService.requestRedBagInfo(0, new ResultCallback<CashRedBagInfo>() {
            @Override
            public void onResult(final int statusCode, Exception exception, final CashRedBagInfo baseResult) {
                if (statusCode == 0 && baseResult != null) {
                    HandlerUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StatHelper.trackRedEnvelope("show", "red_envelope", baseResult.curCashAmount == 0 ? 0 : 1);
                            // The close button is hidden when the current cash amount is 0 or when
                            // the caller asked for it to be hidden. isAlwaysEnabled is checked
                            // again at callback time and can hide it too.
                            closeImage.setVisibility(baseResult.curCashAmount == 0 || hideClose ? View.GONE : View.VISIBLE);
                            if (AppHelper.isAlwaysEnabled()) {
                                closeImage.setVisibility(View.GONE);
                            }
                            String maxMoney = "" + baseResult.showMaxAddCash;
                            StringBuilder sb = new StringBuilder();
                            sb.append("最高").append(maxMoney).append("元");
                            SpannableString moneySpannableString = new SpannableString(sb);
                            moneySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new AbsoluteSizeSpan(30, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new AbsoluteSizeSpan(54, true), 2, maxMoney.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE058")), 2, maxMoney.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new AbsoluteSizeSpan(30, true), sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            moneySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            redNumberText.setText(moneySpannableString);
                            redBagInfo = baseResult;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The stop and notify steps run before the statistic. The statistic is only recorded if
        // the fetch had already succeeded.
        if (v.getId() == R.id.closeImg) {
            ISoundEffectService iSoundEffectService = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (iSoundEffectService != null) {
                // Plays sound effect id 8 immediately (delay 0). A missing service just skips the
                // sound.
                iSoundEffectService.play(8, 0L);
            }
            if (closeListener != null) {
                closeListener.close();
            }
            dismiss();
            if (redBagInfo != null) {
                StatHelper.trackRedEnvelope("click", "close", redBagInfo.curCashAmount == 0 ? 0 : 1);
            }
        } else if (v.getId() == R.id.redImg) {
            if(redBagInfo != null) {
                // userType 2 records a new-user gift click instead of a red-envelope open click.
                // userType 2 also selects the "new_user" ad position below.
                if(userType == 2){
                    StatHelper.trackNewUserGift("click", "receive");
                }else {
                    StatHelper.trackRedEnvelope("click", "open", redBagInfo.curCashAmount == 0 ? 0 : 1);
                }
            }

            // Mode 0 flips only after the rewarded ad closes, and mode 1 flips at once. Any other
            // openMode value does nothing after the statistics.
            if(openMode == 0) {
                String positionTag = userType == 2 ? "new_user" : "after_game";
                AdSdkManager.getInstance().showRewardAd(activity.get(), positionTag, (JumpAdEventListener) new AdCallbackAdapter() {
                    @Override
                    public void onAdClosed(AdInfo adInfo) {
                        super.onAdClosed(adInfo);
                        startFlipAnimation();
                    }
                });
            }else if(openMode == 1){
                startFlipAnimation();
            }

        }
    }

    /**
     * The packet image is hidden and the separate animated image rotates. All five animators share
     * one listener, which uses animStep to chain them. The total time from tap to showRedBagDialog
     * is 200+100, then 60+160, 2+160, 60+160 and 2+160, plus a 10 ms post, which comes to 1074 ms.
     */
    private void startFlipAnimation() {
        redImage.setVisibility(View.GONE);
        // Stage one turns the view edge-on (0 to 90 degrees). Later stages start from -90 or -180
        // degrees, so each half-turn meets the next without a visible jump.
        firstFlipAnimator = ObjectAnimator.ofFloat(redImageAnimated, "rotationY", 0f, 90f);
        secondFlipAnimator = ObjectAnimator.ofFloat(redImageAnimated, "rotationY", -90f, 0f);
        thirdFlipAnimator = ObjectAnimator.ofFloat(redImageAnimated, "rotationY", -180f, -90f);
        fourthFlipAnimator = ObjectAnimator.ofFloat(redImageAnimated, "rotationY", -90f, 0f);
        fifthFlipAnimator = ObjectAnimator.ofFloat(redImageAnimated, "rotationY", -180f, -90f);
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switch (animStep) {
                    case 3:
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each case sets up and starts the next animator and advances animStep before
                // calling start, so the next onAnimationEnd lands in the following case.
                switch (animStep) {
                    case 0:
                        // The animated image becomes visible only after the first quarter turn.
                        redImageAnimated.setVisibility(View.VISIBLE);
                        secondFlipAnimator.setDuration(1 * 160);
                        secondFlipAnimator.setStartDelay(1 * 60);
                        animStep = 1;
                        secondFlipAnimator.start();
                        break;
                    case 1:
                        thirdFlipAnimator.setDuration(1 * 160);
                        thirdFlipAnimator.setStartDelay(1 *  2);
                        animStep = 2;
                        thirdFlipAnimator.start();
                        break;
                    case 2:
                        fourthFlipAnimator.setDuration(1 * 160);
                        fourthFlipAnimator.setStartDelay(1 * 60);
                        animStep = 3;
                        fourthFlipAnimator.start();
                        break;
                    case 3:
                        fifthFlipAnimator.setDuration(1 * 160);
                        fifthFlipAnimator.setStartDelay(1 *  2);
                        animStep = 4;
                        fifthFlipAnimator.start();
                        break;
                    case 4:
                        // After the last stage, the follow-up dialog is posted 10 ms later on the
                        // view's queue instead of being opened inside the animator callback.
                        redImageAnimated.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRedBagDialog();
                            }
                        }, 1 * 10);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        firstFlipAnimator.addListener(animatorListener);
        secondFlipAnimator.addListener(animatorListener);
        thirdFlipAnimator.addListener(animatorListener);
        fourthFlipAnimator.addListener(animatorListener);
        fifthFlipAnimator.addListener(animatorListener);
        firstFlipAnimator.setDuration(100);
        firstFlipAnimator.setStartDelay(200);
        firstFlipAnimator.start();
    }

    /**
     * Runs once the flip finishes. This dialog is dismissed whether or not the follow-up dialog
     * could be shown.
     */
    private void showRedBagDialog() {
        if(redBagInfo != null) {
            // The follow-up dialog gets the same user type, reward type and level, and the fetched
            // info. Its final flag is false.
            CommonRedAmountDialog commonRedAmountDialog = new CommonRedAmountDialog(activity.get(), userType, redBagInfo, rewardType, rewardLevel, false);
            commonRedAmountDialog.setRedBagListener(new RedBagCallback() {
                @Override
                public void close() {
                    // close and addRedSuccess from the follow-up dialog are forwarded to this
                    // dialog's listener. Failures are not forwarded.
                    if(closeListener != null){
                        closeListener.close();
                    }
                }

                @Override
                public void addRedSuccess(int curGoldSum, boolean isMillion) {
                    if(closeListener != null){
                        closeListener.addRedSuccess(curGoldSum, isMillion);
                    }
                }

                @Override
                public void addRedFiled(int errno, Exception e) {

                }
            });
            commonRedAmountDialog.show();
        }else{
            // With no fetched info, a toast is shown and the listener gets -1 as the gold sum so
            // the caller can tell nothing was added.
            ToastUtils.show(activity.get(),"数据开小差了");
            if(closeListener != null){
                closeListener.addRedSuccess(-1,false);
            }
        }
        dismiss();
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one.
     */
    public void setCloseListener(RedBagCallback closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Besides closing the window, it stops every Lottie helper and cancels each flip animator that
     * was created. Removing the listeners keeps later animator callbacks from reaching the shared
     * listener and advancing animStep.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != zoomInAnimation) {
            zoomInAnimation.stop();
        }
        if (null != secondAnimation) {
            secondAnimation.stop();
        }
        if (null != thirdAnimation) {
            thirdAnimation.stop();
        }
        if (null != fourthAnimation) {
            fourthAnimation.stop();
        }
        if (null != firstFlipAnimator) {
            firstFlipAnimator.cancel();
            firstFlipAnimator.removeAllListeners();
        }
        if (null != secondFlipAnimator) {
            secondFlipAnimator.cancel();
            secondFlipAnimator.removeAllListeners();
        }
        if (null != thirdFlipAnimator) {
            thirdFlipAnimator.cancel();
            thirdFlipAnimator.removeAllListeners();
        }
        if (null != fourthFlipAnimator) {
            fourthFlipAnimator.cancel();
            fourthFlipAnimator.removeAllListeners();
        }
        if (null != fifthFlipAnimator) {
            fifthFlipAnimator.cancel();
            fifthFlipAnimator.removeAllListeners();
        }
    }
}
