/*
 * Shows progress toward a withdrawal: a progress bar, the current and period-max level counts, a
 * highlighted description and a withdrawal button styled by whether the current level has reached
 * the max. Both values come from a gold-coin service fetched through the service router. A
 * round-change callback re-reads them and redraws without animation, while each
 * GameReduceLevelEvent from the event bus raises the local level by one and animates the number. A
 * NumberAnimEndEvent is posted when that animation ends, or at once if the level is already at the
 * max. The registrations made in init are undone on detach.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenvinix.R;
import fenvinix.GameReduceLevelEvent;
import fenvinix.NumberAnimEndEvent;
import fenvinix.ServiceRouter;

import com.qihoo.utils.LogUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.widget.view.GradientStrokeTextView;
import com.qihoo360.widget.view.NumberAnimTextView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 提现进度条
 */
public class WithdrawalProgress2View extends ConstraintLayout implements View.OnClickListener, ResultCallback<Integer> {
    public static final String TAG = "WithdrawalProgress2View";

    private IGoldCoinService mGoldCoinService;
    private IUserInfoManager mUserInfoManager;
    private int mCurLevel;
    /**
     * Upper bound of the current period. It is 0 without a service, and a -1 from the service
     * becomes 1.
     */
    private int mPeriodMaxLevel;

    private TextView mTvWithdrawalProgressDesc;
    private ProgressBar mProgressBar;
    private NumberAnimTextView mTvCurLevel;
    private TextView mTvTotalLevel;
    private GradientStrokeTextView mTvWithdrawal;

    public WithdrawalProgress2View(Context context) {
        this(context, null);
    }

    public WithdrawalProgress2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithdrawalProgress2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters here: the views must be found before refreshProgressUI uses them, and the
     * service must be fetched before the level getters run, because they fall back to 0 without
     * it.
     */
    private void init() {
        if (LogUtils.isDebug()) {
            LogUtils.log(TAG, "init");
        }
        inflate(getContext(), R.layout.view_withdrawal_progress2, this);
        mTvWithdrawalProgressDesc = findViewById(R.id.tv_withdrawal_progress_desc);
        mProgressBar = findViewById(R.id.pb_level);
        mTvCurLevel = findViewById(R.id.tv_current_level);
        mTvTotalLevel = findViewById(R.id.tv_total_level);
        mTvWithdrawal = findViewById(R.id.tv_withdrawal);
        findViewById(R.id.vg_container).setOnClickListener(this);
        mGoldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        mUserInfoManager = (IUserInfoManager) ServiceRouter.getInstance().build("/user_info/UserInfoManager").navigation();
        mCurLevel = getCurLevel();
        mPeriodMaxLevel = getPeriodMaxLevel();
        refreshProgressUI(false);

        // Fires after an animated count finishes, telling event-bus subscribers the number change
        // is done.
        mTvCurLevel.setAnimationEndListener(() -> {
            if (LogUtils.isDebug()) {
                LogUtils.log(TAG, "number anim end");
            }
            EventBus.getDefault().post(new NumberAnimEndEvent());
        });

        EventBus.getDefault().register(this);
        if (mGoldCoinService != null) {
            mGoldCoinService.addRoundChangeListener(this);
        }
        // Asks for a user info refresh, with a null argument, only when no user info is held yet.
        if (mUserInfoManager!=null && mUserInfoManager.getUserInfo()==null) {
            mUserInfoManager.refreshUserInfo(null);
        }
    }

    /**
     * Does nothing without the gold-coin service, so the views keep their inflated state. With
     * anim true, it counts from the shown text to mCurLevel over 100 ms, and skips the count,
     * leaving the text unchanged, when the shown text is empty.
     */
    private void refreshProgressUI(boolean anim) {
        if (mGoldCoinService != null) {
            if (LogUtils.isDebug()) {
                LogUtils.log(TAG, "refreshProgressUI cur = " + mCurLevel + ", max = " + mPeriodMaxLevel);
            }
            if (anim) {
                if (!TextUtils.isEmpty(mTvCurLevel.getText().toString())){
                    mTvCurLevel.setDuration(100);
                    mTvCurLevel.setNumberString(mTvCurLevel.getText().toString(), String.valueOf(mCurLevel));
                }
            } else {
                mTvCurLevel.setText(String.valueOf(mCurLevel));
            }
            // Float division keeps the fraction before scaling. For example, level 3 of max 8
            // gives 3/8*100 = 37.5, which the cast truncates to 37.
            mProgressBar.setProgress((int) (mCurLevel / (float) mPeriodMaxLevel * 100));
            mTvTotalLevel.setText(getResources().getString(R.string.total_level, mPeriodMaxLevel));
            SpannableString desc;
            // Reaching or passing the max picks the completion hint and the withdrawable button
            // style. The span offsets index characters of each string resource, so they must
            // change together with that text.
            if (mCurLevel >= mPeriodMaxLevel) {
                String str = getContext().getString(R.string.view_withdrawal_complete_progress2_hint);
                desc = new SpannableString(str);
                desc.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                desc.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), 6, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvWithdrawal.setBackgroundResource(R.drawable.bg_withdrawal_withdrawal_progress2);
                mTvWithdrawal.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white), getResources().getColor(R.color.black_2f2219), getResources().getColor(R.color.black_2f2219));

            } else {
                String str = getContext().getString(R.string.finish_round_get_withdrawal);
                desc = new SpannableString(str);
                desc.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                desc.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), 9, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvWithdrawal.setBackgroundResource(R.drawable.bg_not_withdrawal_withdrawal_progress2);
                mTvWithdrawal.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white), getResources().getColor(R.color.color_bdbdbd), getResources().getColor(R.color.color_bdbdbd));
            }
            mTvWithdrawalProgressDesc.setText(desc);
        }
    }

    private int getCurLevel() {
        return mGoldCoinService != null ? mGoldCoinService.getCurrentLevel() : 0;
    }

    /**
     * Mapping -1 to 1 keeps the progress division from using a negative max.
     */
    private int getPeriodMaxLevel(){
        int v = mGoldCoinService != null ? mGoldCoinService.getPeriodMaxLevel() : 0;
        if (v==-1) {
            v = 1;
        }
        return v;
    }

    private String formatWithdrawalAmount(float amount) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(amount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vg_container) {
            if (LogUtils.isDebug()) {
                LogUtils.log(TAG, "onClick: [v] cur = " + mCurLevel + ", max = " + mPeriodMaxLevel);
            }
            // The context is cast to Activity, so this view must be hosted directly in one for the
            // withdrawal attempt to work.
            if (mCurLevel >= mPeriodMaxLevel) {
                if (mGoldCoinService != null) {
                    mGoldCoinService.tryShortWithdrawal((Activity) getContext());
                }
            } else {
                ToastUtils.show(getContext(), "完成闯关次数赚现金");
            }
        }
    }

    /**
     * Raises the level locally by one per event without asking the service, and stops at the max.
     * A later round-change callback replaces the value with the service's.
     */
    @Subscribe
    public void onGameReduceLevel(GameReduceLevelEvent event) {
        if (event != null) {
            if (LogUtils.isDebug()) {
                LogUtils.log(TAG, "GameReduceLevelAnimEvent cur = " + mCurLevel + ", max = " + mPeriodMaxLevel);
            }
            if (mCurLevel < mPeriodMaxLevel) {
                // 执行动画
                mCurLevel++;
                refreshProgressUI(true);
            } else {
                // 立即通知动画结束
                EventBus.getDefault().post(new NumberAnimEndEvent());
            }
        }
    }

    @Override
    public void onResult(int code, Exception e, Integer category) {
        if (code == 0) {
            LogUtils.log(TAG, "round change");
            mCurLevel = getCurLevel();
            mPeriodMaxLevel = getPeriodMaxLevel();
            refreshProgressUI(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGoldCoinService != null) {
            mGoldCoinService.removeRoundChangeListener(this);
        }
        EventBus.getDefault().unregister(this);
        if (mTvCurLevel != null) {
            mTvCurLevel.setAnimationEndListener(null);
        }
        super.onDetachedFromWindow();
    }
}
