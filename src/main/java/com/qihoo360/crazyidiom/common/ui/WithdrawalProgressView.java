/*
 * Shows the user's progress toward a withdrawal reward, read from the gold-coin service, in one of
 * two layouts chosen by a styled attribute when the view is built. The constructor inflates the
 * layout, gets the coin and user-info services from ServiceRouter, registers with EventBus and
 * with the service's progress callback, then draws once; each later onResult redraws through
 * refreshUI. When coin progress equals 1 the hint becomes a withdrawal prompt and a looping Lottie
 * red-packet animation plays; otherwise it shows how many levels are left. In the text-only
 * layout, lastLevel and curLevel remember the level count before and after it changed, so a
 * GameReduceLevelEvent can count the level number down with chained scale animations. Detaching
 * calls destroy, which stops the animation and removes the view from the callback and from
 * EventBus.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.airbnb.lottie.LottieDrawable;

import fenvinix.ServiceRouter;
import fenvinix.LottieAnimationHelper;
import fenvinix.R;
import fenvinix.GameReduceLevelEvent;

import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener of its own container and as the progress callback of the coin
 * service, which is why destroy has to remove it from the service.
 */
public class WithdrawalProgressView extends ConstraintLayout implements View.OnClickListener,
        ResultCallback<Float> {

    public static final String TAG = "WithdrawalProgressView";
    /**
     * Values of the withdraw_style attribute; 0 is used when the attribute is absent.
     */
    private static final int STYLE_PROGRESS = 0;
    private static final int STYLE_ONLY_TEXT = 1;

    /**
     * Fixed once the constructor has read it; the views of the other style are never looked up, so
     * mProgressBar stays null in the text-only style and the level views stay null in the progress
     * style.
     */
    private int style = STYLE_PROGRESS;

    private ProgressBar mProgressBar;

    private TextView mTvWithdrawalProgressValue;
    private TextView mTvWithdrawalProgressHint;
    /**
     * May be null if the router returns nothing; the refresh, click and destroy paths check it
     * first.
     */
    private IGoldCoinService mGoldCoinService;
    private IUserInfoManager mUserInfoManager;
    private ImageView mImgWithdrawal;

    private LottieAnimationHelper mLottieAnimationPlayer;

    private OnWithdrawalProgressImageClickListener mListener;
    
    private TextView mTvWithdrawalStart;
    private TextView mTvWithdrawalLevel;

    private boolean isNeedPlayLevelAnim = true;
    /**
     * curLevel holds the leftLevel most recently drawn by getLevelSpannableString, and lastLevel
     * the value it held before; both start at 0.
     */
    private int lastLevel;//上一关关卡
    private int curLevel;//当前关卡

    public WithdrawalProgressView(Context context) {
        this(context, null);
    }

    public WithdrawalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithdrawalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs, as from the one-argument constructor, the attribute is missing and the
        // progress style is used.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WithdrawalProgressView, defStyleAttr, 0);
        style = typedArray.getInt(R.styleable.WithdrawalProgressView_withdraw_style, STYLE_PROGRESS);
        // Has to run after style is read, since init picks the layout from it.
        init();
    }

    /**
     * The listener is called after prepareWithdrawal when the container is tapped; with none set,
     * only the withdrawal attempt happens.
     */
    public void setWithdrawalProgressImageClickImage(OnWithdrawalProgressImageClickListener listener) {
        mListener = listener;
    }

    private void init() {
        if (style == STYLE_PROGRESS) {
            inflate(getContext(), R.layout.view_withdrawal_progress, this);
            initProgressStyle();
        } else {
            inflate(getContext(), R.layout.view_withdrawal_only_text, this);
            initLevelView();
        }
        // Both layouts need vg_container, tv_withdrawal_hint and img_withdrawal, because these are
        // looked up whatever the style.
        findViewById(R.id.vg_container).setOnClickListener(this);
        mTvWithdrawalProgressHint = findViewById(R.id.tv_withdrawal_hint);
        mImgWithdrawal = findViewById(R.id.img_withdrawal);
        mGoldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        mUserInfoManager = (IUserInfoManager) ServiceRouter.getInstance().build("/user_info/UserInfoManager").navigation();

        // Registering before the first refresh means level events posted from now on reach
        // onGameReduceLevelAnimEvent.
        EventBus.getDefault().register(this);
        refreshUI();

        if (mGoldCoinService != null) {
            // From here on every progress result from the service comes back through onResult and
            // redraws the view.
            mGoldCoinService.addWithdrawalProgressCallback(this);
        }

        // User info is only requested when none is held yet, and no callback is passed for the
        // result.
        if (mUserInfoManager != null && mUserInfoManager.getUserInfo() == null) {
            mUserInfoManager.refreshUserInfo(null);
        }
    }

    private void initProgressStyle() {
        mProgressBar = findViewById(R.id.pb_withdrawal);
        mTvWithdrawalProgressValue = findViewById(R.id.tv_withdrawal_progress_value);
    }
    
    private void initLevelView() {
    	mTvWithdrawalStart = findViewById(R.id.tv_withdrawal_start);
        mTvWithdrawalLevel = findViewById(R.id.tv_withdrawal_level);
    }
    
    private void showLevelView() {
    	mTvWithdrawalStart.setVisibility(VISIBLE);
        mTvWithdrawalLevel.setVisibility(VISIBLE);
    }
    
    private void hideLevelView() {
    	mTvWithdrawalStart.setVisibility(GONE);
        mTvWithdrawalLevel.setVisibility(GONE);
    }

    public void refreshUI() {
        if (style == STYLE_PROGRESS) {
            refreshProgressUI();
        } else {
            refreshOnlyTextUI();
        }
    }

    private void refreshOnlyTextUI() {
        if (mGoldCoinService != null) {
            // The completed branch replaces the level hint with the withdrawal prompt and hides
            // the level number views.
            if (isCompletedProgress()) {//提现
            	hideLevelView();
                String completeProgressStr = getContext().getString(R.string.view_withdrawal_complete_text_hint, formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()));
                SpannableString spannableString = new SpannableString(completeProgressStr);

                int startIndex = 3;
                // The span starts at a fixed offset in the formatted string, so the string
                // resource and this offset must change together; for an amount of 0.3 the text is
                // "0.30", so endIndex = 3 + 1 + 4 = 8.
                int endIndex = startIndex + 1 + formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()).length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.5714285f), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod lets clickable spans in the hint react to taps, and the
                // transparent highlight keeps a tap from painting a background behind them.
                mTvWithdrawalProgressHint.setMovementMethod(LinkMovementMethod.getInstance());
                mTvWithdrawalProgressHint.setHighlightColor(getContext().getResources().getColor(R.color.transparent));
                mTvWithdrawalProgressHint.setText(spannableString);
                // Called on every refresh while complete; the Lottie helper is created once and
                // reused.
                startWithdrawalRedPacketAnimation();
                LogUtils.log("gameFlow", "新人提现弹窗refreshUI");
            } else {//关卡
            	showLevelView();
                stopWithdrawalRedPacketAnimation();
                mTvWithdrawalProgressHint.setText(getLevelSpannableString());
            }
        }
    }
    
    private SpannableString getLevelSpannableString() {
    	// Both level views are hidden first, so they end up visible only in the middle branch
    	// below, whatever showLevelView did just before this call.
    	mTvWithdrawalLevel.setVisibility(GONE);
        mTvWithdrawalStart.setVisibility(GONE);
        int leftLevel = mGoldCoinService.getLeftLevel();
        if (LogUtils.isDebugEnabled()) {
            LogUtils.log(TAG, "refreshProgressUI: leftLevel=" + leftLevel);
        }
        
        // Three cases: more levels left than getMaxPercent gives the general hint, -1 gives empty
        // text, and anything else gives the hint with the level count shown in mTvWithdrawalLevel.
        if (leftLevel > mGoldCoinService.getMaxPercent()) {//剩余关卡较多时
            String levelHint = getContext().getString(R.string.view_withdrawal_progress_hint, formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()));
            SpannableString spannableString = new SpannableString(levelHint);
            int startIndex = 8;
            int endIndex = startIndex + 1 + formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()).length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5714285f), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if (leftLevel != -1){
            String levelHint = getContext().getString(R.string.view_withdrawal_progress_hint_level, formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()));
            SpannableString spannableString = new SpannableString(levelHint);
            int startIndex = 4;
            // Unlike the other hints there is no extra character here; for an amount of 1.5
            // ("1.50") the span covers offsets 4 to 8.
            int endIndex = startIndex + formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()).length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5714285f), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            
            mTvWithdrawalLevel.setVisibility(VISIBLE);
            mTvWithdrawalStart.setVisibility(VISIBLE);
            mTvWithdrawalLevel.setText(String.valueOf(mGoldCoinService.getLeftLevel()));
            
            //记录上一关和当前关 若两关不等 说明过关了  记录上一关
            if (curLevel != leftLevel) {
            	lastLevel = curLevel;
            	curLevel = leftLevel; 
            }
            LogUtils.log("lastLevel", "值====" + lastLevel);
            return spannableString;
        } else {
            return new SpannableString("");
        }
    }
    
    /**
     * 动画依次减小  
     */
	private void loadLevelAnimation(int allCount, int level) {
		// Each call pulses mTvWithdrawalLevel once, scaling 1 to 2 to 1 over 200 ms; X and Y share
		// duration and interpolator so they stay in step, and only the X animator carries the
		// listener that drives the chain.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(mTvWithdrawalLevel, "scaleX", 1.0f, 2f, 1f);
		scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleX.setDuration(200);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(mTvWithdrawalLevel, "scaleY", 1.0f, 2f, 1f);
		scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleY.setDuration(200);
		scaleX.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// allCount is how many pulses are still to follow; each one shows a number one
				// lower when it starts, so the chain counts down to the current level.
				if (allCount > 0) {
					loadLevelAnimation(allCount - 1, level - 1);
				}
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				mTvWithdrawalLevel.setText(String.valueOf(level));
			}
		});
		scaleX.start();
		scaleY.start();
	}
	
	/**
	 * 播放升级动画
	 */
	private void playLevelAnimation() {
		int leftLevel = mGoldCoinService.getLeftLevel();
		// Animates only when levels remain and the count has dropped since lastLevel; for
		// lastLevel 5 and leftLevel 2 the text starts at 5, then pulses show 4, 3 and 2, and the
		// chain stops.
		if (leftLevel > 0) {
			if (lastLevel > leftLevel) {//上一关比当前关大说明是进入当前关动画
				mTvWithdrawalLevel.setText(String.valueOf(lastLevel));
				loadLevelAnimation(lastLevel - leftLevel - 1, lastLevel - 1);
			}
		}
		isNeedPlayLevelAnim = false;
	}

    private void refreshProgressUI() {
        if (mGoldCoinService != null) {
            mTvWithdrawalProgressValue.setText(getContext().getString(R.string.view_withdrawal_progress_value, formatProgressValue(mGoldCoinService.getCoinProgress())));
            // Coin progress is a fraction of 1; the bar gets it times 100, truncated, so 0.456
            // sets 45 while the text shows "45.6".
            mProgressBar.setProgress((int) (mGoldCoinService.getCoinProgress() * 100));

            if (isCompletedProgress()) {//提现
                String completeProgressStr = getContext().getString(R.string.view_withdrawal_complete_progress_hint, formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()));
                SpannableString spannableString = new SpannableString(completeProgressStr);

                int startIndex = 10;
                // For an amount of 10 the text is "10.00", so the span runs from 10 to 10 + 1 + 5
                // = 16.
                int endIndex = startIndex + 1 + formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()).length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.5714285f), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvWithdrawalProgressHint.setMovementMethod(LinkMovementMethod.getInstance());
                mTvWithdrawalProgressHint.setHighlightColor(getContext().getResources().getColor(R.color.transparent));
                mTvWithdrawalProgressHint.setText(spannableString);
                startWithdrawalRedPacketAnimation();
                LogUtils.log("gameFlow", "新人提现弹窗refreshUI");
            } else {//关卡
                stopWithdrawalRedPacketAnimation();
                mTvWithdrawalProgressHint.setText(getSpannableString());
            }
        }
    }

    private SpannableString getSpannableString() {
        int leftLevel = mGoldCoinService.getLeftLevel();
        if (LogUtils.isDebugEnabled()) {
            LogUtils.log(TAG, "refreshProgressUI: leftLevel=" + leftLevel);
        }
        if (leftLevel > mGoldCoinService.getMaxPercent()) {//剩余关卡较多时
            String levelHint = getContext().getString(R.string.view_withdrawal_progress_hint, formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()));
            SpannableString spannableString = new SpannableString(levelHint);
            int startIndex = 8;
            int endIndex = startIndex + 1 + formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()).length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5714285f), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if (leftLevel != -1) {
            // This template takes two values, the level count and then the amount, and each gets
            // its own highlight.
            String levelHint = getContext().getString(R.string.view_withdrawal_progress_hint_10, mGoldCoinService.getLeftLevel(), formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()));
            SpannableString spannableString = new SpannableString(levelHint);
            int startIndex = 3;
            int levelEndIndex = startIndex + String.valueOf(mGoldCoinService.getLeftLevel()).length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), startIndex, levelEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The amount span begins a fixed 5 characters after the level number; for 12 levels
            // and 0.3 the level covers 3 to 5 and the amount 10 to 14.
            int startIndex1 = levelEndIndex + 5;
            int endIndex = startIndex1 + formatWithdrawalAmount(mGoldCoinService.getWithdrawalAmount()).length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), startIndex1, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5714285f), startIndex, levelEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5714285f), startIndex1, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return new SpannableString("");
        }
    }

    private String formatProgressValue(float progressValue) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // One decimal place, after scaling the fraction to a percentage; DecimalFormat rounds
        // half-even by default.
        return decimalFormat.format(progressValue * 100);
    }

    private String formatWithdrawalAmount(float level) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Always two decimals with at least one integer digit, for example "0.30" or "12.50"; the
        // highlight lengths above come from this string, so it must match the value passed to
        // getString.
        return decimalFormat.format(level);
    }

    @Override
    public void onClick(View v) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.log(TAG, "onClick: [v]");
        }
        // Only taps on the container start a withdrawal; no other view in this class is given this
        // listener.
        if (v.getId() == R.id.vg_container) {
            prepareWithdrawal();
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    }

    public void prepareWithdrawal() {
        // tryShortWithdrawal receives the context cast to Activity, so the view must be inflated
        // with an Activity context.
        if (mGoldCoinService != null) {
            //开始提现
            mGoldCoinService.tryShortWithdrawal((Activity) getContext());
        }
    }

    /**
     * Completion needs progress to equal exactly 1.0; any smaller value keeps the level hint.
     */
    public boolean isCompletedProgress() {
        if (mGoldCoinService != null)
            return mGoldCoinService.getCoinProgress() == 1.f;
        return false;
    }

    /**
     * Public so owners can release the view early; onDetachedFromWindow also calls it.
     */
    public void destroy() {
        stopWithdrawalRedPacketAnimation();
        if (mGoldCoinService != null) {
            mGoldCoinService.removeWithdrawalProgressCallback(this);
        }
        EventBus.getDefault().unregister(this);
    }

    private void startWithdrawalRedPacketAnimation() {
        if (mLottieAnimationPlayer == null) {
            mLottieAnimationPlayer = new LottieAnimationHelper();
        }
        // The background is cleared so the Lottie frames replace the static red-packet icon, which
        // the stop method puts back.
        mImgWithdrawal.setBackground(null);
        // Repeats without end until stopWithdrawalRedPacketAnimation stops the helper.
        mLottieAnimationPlayer.setAssetName("withdrawal_progress_red_packet.json").setRepeatCount(LottieDrawable.INFINITE).setImageView(mImgWithdrawal).start();
    }

    private void stopWithdrawalRedPacketAnimation() {
        // The icon is restored even if no animation ever ran; the helper is only stopped if it was
        // created.
        mImgWithdrawal.setBackground(getContext().getResources().getDrawable(R.drawable.icon_red_packet_withdrawal));
        if (mLottieAnimationPlayer != null) {
            mLottieAnimationPlayer.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration happens only in the constructor, so an instance detached and then attached
        // again gets no more progress callbacks or level events.
        destroy();
    }

    /**
     * Starts a withdrawal when its text is tapped and is drawn without the usual link underline.
     */
    class WithdrawalMoneyClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            prepareWithdrawal();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onResult(int code, Exception e, Float result) {
        // The code, error and value are ignored; the redraw reads fresh state from the service.
        refreshUI();
    }

    /**
     * Under EventBus's default thread mode this runs on the thread that posted the event.
     */
    @Subscribe
    public void onGameReduceLevelAnimEvent(GameReduceLevelEvent event){
        // 关卡数字只在文字样式里有
        if (style != STYLE_ONLY_TEXT) {
            return;
        }
    	isNeedPlayLevelAnim = true;
    	// Type 0 just puts back the number saved in lastLevel with no animation; any other type
    	// animates only when the level count is within getMaxPercent and not -1.
    	if (event.type == 0) {//结算关卡 动画不播放 只更新关卡数字
    		mTvWithdrawalLevel.setText(String.valueOf(lastLevel));
    	}else {
    		int leftLevel = mGoldCoinService.getLeftLevel();
    		if (leftLevel <= mGoldCoinService.getMaxPercent() && leftLevel != -1) {
    			playLevelAnimation();
    		}
		}
    }

    /**
     * Lets the owner react after a container tap has already started the withdrawal attempt.
     */
    public interface OnWithdrawalProgressImageClickListener {
        void onClick(View v);
    }
}
