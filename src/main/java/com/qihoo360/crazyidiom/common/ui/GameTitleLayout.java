/*
 * Builds the title bar for a game screen and wires up three parts: a settings icon, a tip bubble
 * fed by RedPackageNumView, and a new-user gift pack entrance with a 24-hour countdown. The bubble
 * is drawn once from the red package view's current progress, then redrawn each time that view
 * reports a new cash amount through its callback. The gift pack entrance is refreshed at
 * construction and again on every NewUserGiftPackCloseEvent posted on the default EventBus. The
 * countdown start time and the pack data are kept in preferences, so the remaining time survives
 * restarts. Detaching from the window cancels the timer and unregisters from the bus.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fenvinix.R;
import fenvinix.NewUserGiftPackCloseEvent;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.ISplashService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameTitleLayout extends ConstraintLayout implements View.OnClickListener {

    private ImageView ivSetting;
    private TextView mPopInfo;

    private RedPackageNumView mRedPackageNumView;
    /**
     * When true, later bubble refreshes stop attaching the click listener; only setChipClHide sets
     * it.
     */
    private boolean isPopClick = false;

    /**
     * Game type from setGameType; the bubble's click handler maps 1 to 4 to tracking labels and
     * sends no tracking event for any other value.
     */
    private int mGameType;

    private FrameLayout newUserGiftPackEntrance;
    private TextView newUserGiftPackCountDownTime;
    private CountDownTimer countDownTimer;
    /**
     * Length of the gift pack countdown: 24 × 3600 × 1000 = 86,400,000 ms.
     */
    private static final long TOTAL_NEW_USER_GIFT_PACK_COUNT_DOWN_TIME = 24 * 3600 * 1000L;
    /**
     * Cash target used by the bubble here and as the default total in LargeWithdrawalProgressView.
     */
    public static final int DEFAULT_WITHDRAW_AMOUNT = 300;
    private static final int DEFAULT_UNLOCK_BUTTON = 2;

    /**
     * Set by hideNewUserGiftPackEntrance; once true, gift pack refresh events are ignored for the
     * rest of this view's life.
     */
    private boolean isHideNewUserGiftPackEntrance;

    public GameTitleLayout(Context context) {
        this(context, null);
    }

    public GameTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_game_title, this);
        mPopInfo = findViewById(R.id.pop_info);
        mRedPackageNumView = findViewById(R.id.red_package);
        ivSetting = findViewById(R.id.img_settings);
        ivSetting.setOnClickListener(this);
        // Draws the bubble from the current state right away, then keeps it in step through the
        // callback below.
        initPopInfo(mRedPackageNumView.getCurrentLargeGoldCoinProgress(), mRedPackageNumView.getCurrentLargeCoinProgressType());
        mRedPackageNumView.setCurrentCashAmountCallback((currentCashAmount, unlockButtonState) -> initPopInfo(currentCashAmount,
                unlockButtonState));

        newUserGiftPackEntrance = findViewById(R.id.new_user_gift_pack_entrance);
        newUserGiftPackCountDownTime = (TextView) findViewById(R.id.count_down_time);
        // Runs the refresh handler directly once, so the entrance matches the stored data before
        // any event arrives; later events reach it through the bus after registration.
        onRefreshNewUserGiftPackEntrance(new NewUserGiftPackCloseEvent());
        EventBus.getDefault().register(this);
    }

    /**
     * dateNum is a cash amount when flag is 1 and an activity progress when flag is 2. With flag 1
     * and an amount of 300 or more, the bubble is hidden. Any other case shows it, and for flags
     * other than 1 or 2 the text is left as it was.
     */
    private void initPopInfo(float dateNum, int flag) {
        if (flag == 1 && dateNum >= DEFAULT_WITHDRAW_AMOUNT) {
            mPopInfo.setVisibility(GONE);
        } else {
            mPopInfo.setBackgroundResource(R.drawable.red_package_tip_pop_bg);
            setTipText(dateNum, flag);

            if (!(isPopClick)) {
                // The listener is attached on each refresh until setChipClHide runs, and each new
                // one replaces the previous one.
                mPopInfo.setOnClickListener((view) -> {
                    ISplashService splashService = (ISplashService) ServiceRouter.getInstance().build("/splash/SplashServiceImp").navigation();
                    if (splashService != null) {
                        // The context is cast to Activity, so this view must be inflated with an
                        // Activity context. If a privacy prompt is shown, the click stops here
                        // with no tracking and no navigation.
                        if (splashService.showPrivacyIfNeeded((Activity) getContext())) {
                            return;
                        }
                    }

                    if (1 == mGameType) {
                        StatHelper.trackGamePage("click", "cash_tips", "idiom_jielong");
                    } else if (2 == mGameType) {
                        StatHelper.trackGamePage("click", "cash_tips", "idiom_picture");
                    } else if (3 == mGameType) {
                        StatHelper.trackGamePage("click", "cash_tips", "idiom_eliminate");
                    } else if (4 == mGameType) {
                        StatHelper.trackGamePage("click", "cash_tips", "answer");
                    }
                    ServiceRouter.getInstance().build("/settings/UserCenterActivity").navigation();
                });
            }
        }
    }

    private void setTipText(float dateNum, int flag) {
        if (flag == 1) {
            String tipString = getContext().getString(R.string.reach_amount, DEFAULT_WITHDRAW_AMOUNT - dateNum, DEFAULT_WITHDRAW_AMOUNT);
            SpannableStringBuilder ss = new SpannableStringBuilder(tipString);
            // Span offsets are fixed against the formatted string, and the end index is exclusive.
            // For a 20-character string, the first span covers indices 3 to 8 and the second
            // covers 14 to 18, which leaves the last character uncolored.
            ss.setSpan(new ForegroundColorSpan(Color.RED), 3, tipString.length() - 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.RED), tipString.length() - 6, tipString.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mPopInfo.setText(ss);
        } else if (flag == 2) {
            // The activity target is 100 here, so a progress of 40 passes 60 as the first format
            // argument.
            String tipString = getContext().getString(R.string.reach_active,100 - dateNum, DEFAULT_WITHDRAW_AMOUNT);
            SpannableStringBuilder ss = new SpannableStringBuilder(tipString);
            // Uses the same layout as the flag 1 case, but the first span ends two characters
            // earlier, at length - 13.
            ss.setSpan(new ForegroundColorSpan(Color.RED), 3, tipString.length() - 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.RED), tipString.length() - 6, tipString.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mPopInfo.setText(ss);
        }
    }

    /**
     * setOnClickListener makes a view clickable again. The isPopClick flag is therefore what keeps
     * the bubble unclickable on later refreshes after this call.
     */
    public void setChipClHide() {
        isPopClick = true;
        mRedPackageNumView.setClickable(false);
        mPopInfo.setClickable(false);
    }

    public void hideTaskView() {
    }

    public void hideNewUserGiftPackEntrance() {
        if (newUserGiftPackEntrance == null) {
            newUserGiftPackEntrance = findViewById(R.id.new_user_gift_pack_entrance);
        }
        // INVISIBLE keeps the entrance's space in the layout, unlike the GONE used when there is
        // no pack data.
        newUserGiftPackEntrance.setVisibility(INVISIBLE);
        isHideNewUserGiftPackEntrance = true;
    }

    public void hideSettingIcon() {
        ivSetting.setVisibility(INVISIBLE);
    }

    /**
     * Stored for the bubble's click tracking and forwarded to the red package view.
     */
    public void setGameType(int gameType) {
        mGameType = gameType;
        if (mRedPackageNumView != null) {
            mRedPackageNumView.setGameType(gameType);
        }
    }

    @Subscribe
    public void onRefreshNewUserGiftPackEntrance(NewUserGiftPackCloseEvent newUserGiftPackCloseEvent) {
        if (isHideNewUserGiftPackEntrance) {
            return;
        }

        // Looks the views up again when the fields are unset.
        if (newUserGiftPackEntrance == null) {
            newUserGiftPackEntrance = findViewById(R.id.new_user_gift_pack_entrance);
        }
        if (newUserGiftPackCountDownTime == null) {
            newUserGiftPackCountDownTime = (TextView) findViewById(R.id.count_down_time);
        }

        if (haveNewUserGiftPackData()) {
            // Reading the remaining time may record the start time on first display. A result of
            // -1 means the 24 hours are over or the clock is before the start. CountDownTimer then
            // finishes at once, so onFinish hides the entrance and clears the pack data.
            long currentCountDownTime = getCountDownMillisFuture();
            newUserGiftPackEntrance.setVisibility(VISIBLE);
            newUserGiftPackEntrance.setOnClickListener(this);
            // startCountDown cancels any running timer first, so repeated events leave a single
            // timer running.
            startCountDown(currentCountDownTime);
        } else {
            newUserGiftPackEntrance.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the gift pack entrance and the settings icon, told apart by
        // view id.
        if (v.getId() == R.id.new_user_gift_pack_entrance) {
            ServiceRouter.getInstance().build("/home_page/NewUserGiftPackActivity").navigation();
        } else if (v.getId() == R.id.img_settings) {
            ServiceRouter.getInstance().build("/settings/SettingsActivity").navigation();
        }
    }

    private boolean haveNewUserGiftPackData() {
        // Any non-empty stored string counts as pack data; onFinish writes an empty string to end
        // it.
        return !TextUtils.isEmpty((String) PreferenceUtils.get("sp_key_new_user_gift_pack_data", ""));
    }

    private long getCountDownStartTime() {
        // A value of 0 means no countdown has started yet.
        return (long) PreferenceUtils.get("sp_key_new_user_gift_pack_count_down_start_time", 0L);
    }

    private void startCountDown(long countDownMillisFuture) {
        stopCountDown();
        countDownTimer = new CountDownTimer(countDownMillisFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, minutes and seconds, each padded to two
                // digits; 50,703,000 ms gives 14, 05 and 03. Taking the value modulo one day keeps
                // hours at 23 or below.
                long hours = millisUntilFinished % (24 * 3600 * 1000) / (3600 * 1000);
                long min = millisUntilFinished % (3600 * 1000) / (60 * 1000);
                long sec = millisUntilFinished % (60 * 1000) / 1000;
                String secStr = sec < 10 ? ("0" + sec) : (sec + "");
                String minStr = min < 10 ? ("0" + min) : (min + "");
                String hourStr = hours < 10 ? ("0" + hours) : ("" + hours + "");
                newUserGiftPackCountDownTime.setText(getResources().getString(R.string.new_user_gift_pack_count_down_time,
                        hourStr, minStr, secStr));
            }

            @Override
            public void onFinish() {
                // Empties the stored data so haveNewUserGiftPackData is false on the next refresh;
                // the start time stays in preferences.
                newUserGiftPackEntrance.setVisibility(INVISIBLE);
                PreferenceUtils.put("sp_key_new_user_gift_pack_data", "");
            }
        };
        countDownTimer.start();
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Returns the milliseconds left in the 24-hour window. With no stored start, the current time
     * is saved as the start and 86,400,000 is returned. A start 10 hours ago gives 50,400,000. An
     * elapsed time of 24 hours or more, or of zero or less, gives -1.
     */
    private long getCountDownMillisFuture() {
        long currentCountDownStartTime = getCountDownStartTime();
        long currentCountDownTime;
        if (currentCountDownStartTime == 0) {
            PreferenceUtils.put("sp_key_new_user_gift_pack_count_down_start_time", System.currentTimeMillis());
            currentCountDownTime = TOTAL_NEW_USER_GIFT_PACK_COUNT_DOWN_TIME;
        } else {
            if (System.currentTimeMillis() - currentCountDownStartTime < TOTAL_NEW_USER_GIFT_PACK_COUNT_DOWN_TIME
                    && System.currentTimeMillis() - currentCountDownStartTime > 0) {
                currentCountDownTime = TOTAL_NEW_USER_GIFT_PACK_COUNT_DOWN_TIME - (System.currentTimeMillis() - currentCountDownStartTime);
            } else {
                currentCountDownTime = -1;
            }
        }
        return currentCountDownTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it no longer updates these views after detach.
        stopCountDown();
        EventBus.getDefault().unregister(this);
    }
}
