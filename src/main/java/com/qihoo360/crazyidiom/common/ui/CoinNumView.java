/*
 * Displays a coin count or cash amount, either at once through setCoinNum and setCashAmount, or
 * after a fixed delay through the PlayAni methods. A delayed call posts a message to a main-looper
 * Handler. When that message fires, the matching Impl method either counts up from the last shown
 * value to the new one, or jumps straight to a scaled value with a "w" or "k" postfix once the
 * value is large. mLastSetCoinNum and mLastSetCashAmount record the last value applied, and both
 * the immediate and the delayed paths read and update them.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.qihoo.utils.LogUtils;
import com.qihoo360.widget.view.NumberAnimTextView;

public class CoinNumView extends NumberAnimTextView {


    /**
     * Wait of 344 + 660 = 1004 ms between a PlayAni request and the moment its value is applied.
     */
    private static final int PLAY_ANI_DELAY = 344 + 660;
    private static final int DURATION = 700;

    private static final String TAG = "CoinNumView";
    /**
     * Float divisor, so coinNum / LAST_NUMBER_W is float division: 123456 gives 12.3456, which is
     * shown with pattern "0.00" and postfix "w".
     */
    private static final float LAST_NUMBER_W = 10000.f;
    /**
     * Coin counts of 100000 and above switch to the scaled "w" form; 99999 still shows in full.
     */
    private static final int THRESHOLD_CHANGE_W = 100000;
    /**
     * Cash amounts of 1000 and above are divided by 1000 and shown with a "k" postfix, so 2500
     * becomes 2.5.
     */
    private static final int THRESHOLD = 1000;

    /**
     * Values of Message.arg1 that tell handleMessage which Impl method to run.
     */
    private static final int TYPE_COIN_ANIM = 1;
    private static final int TYPE_CASH_ANIM = 2;

    public CoinNumView(Context context) {
        super(context);
        setDuration(DURATION);
    }

    public CoinNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDuration(DURATION);
    }

    public CoinNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDuration(DURATION);
    }

    /**
     * Starts at 0, so setCoinNumPlayAni(0) before any other call returns without scheduling
     * anything.
     */
    private int mLastSetCoinNum;

    public void setCoinNum(int coinNum) {
        setEnableAnim(false);
        if (coinNum >= THRESHOLD_CHANGE_W) {
            setBigDecimalPattern("0.00");
            setPostfixString("w");
            setNumberString(String.valueOf(coinNum / LAST_NUMBER_W));
        } else {
            setBigDecimalPattern(null);
            setPostfixString("");
            setNumberString(String.valueOf(coinNum));
        }
        mLastSetCoinNum = coinNum;
    }

    public void setCoinNumPlayAni(int num) {
        // Compared against the last applied value, not against a pending one, so the same number
        // requested twice within the delay is posted again.
        if (mLastSetCoinNum == num) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.d(TAG, "setCoinNumPlayAni: [num]" + num);
            }
            return;
        }

        // Clears every pending message on mH, coin or cash, so only the latest request made within
        // the delay is applied.
        mH.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        message.arg1 = TYPE_COIN_ANIM;
        // An int fits in arg2, so no boxing is needed here, unlike the cash path.
        message.arg2 = num;
        mH.sendMessageDelayed(message, PLAY_ANI_DELAY);
    }

    private void setCoinNumPlayAniImpl(int coinNum) {
        if (coinNum >= THRESHOLD_CHANGE_W) {
            setBigDecimalPattern("0.00");
            setPostfixString("w");
            setEnableAnim(false);
            setNumberString(String.valueOf(coinNum / LAST_NUMBER_W));
        } else {
            int lastCoinNum = mLastSetCoinNum;
            // When the previous value was shown in "w" form, the count-up starts from 99999.0
            // rather than from the large previous number; going from 150000 to 500 animates
            // 99999.0 to 500.
            String lastText = lastCoinNum >= THRESHOLD_CHANGE_W ?
                    String.valueOf(99999.0F) :
                    String.valueOf(lastCoinNum);
            String newText = String.valueOf(coinNum);

            setEnableAnim(true);
            setBigDecimalPattern(null);
            setPostfixString("");
            setNumberString(lastText, newText);
        }
        mLastSetCoinNum = coinNum;
    }

    /**
     * Starts at 0f, so setCashNumPlayAni(0f) is skipped until another amount has been applied.
     */
    private float mLastSetCashAmount;

    /**
     * A value below 1000 clears the "k" that an earlier value of 1000 or more set; a postfix
     * the caller set itself, such as "%", stays.
     */
    public void setCashAmount(float cashAmount) {
        setEnableAnim(false);
        setBigDecimalPattern("0.00");
        if (cashAmount >= THRESHOLD) {
            setPostfixString("k");
            setNumberString(String.valueOf(cashAmount / 1000));
        } else {
            if (mLastSetCashAmount >= THRESHOLD) {
                setPostfixString("");
            }
            setNumberString(String.valueOf(cashAmount));
        }

        mLastSetCashAmount = cashAmount;
    }

    public void setCashNumPlayAni(float cashAmount) {
        if (mLastSetCashAmount == cashAmount) {
            return;
        }
        mH.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        message.arg1 = TYPE_CASH_ANIM;
        // Boxed to Float; handleMessage unboxes it with a (float) cast.
        message.obj = cashAmount;
        mH.sendMessageDelayed(message, PLAY_ANI_DELAY);
    }

    private void setCashNumPlayAniImpl(float cashAmount) {
        setBigDecimalPattern("0.00");
        if (cashAmount >= THRESHOLD) {
            setPostfixString("k");
            setEnableAnim(false);
            setNumberString(String.valueOf(cashAmount / 1000));
        } else {
            float lastCashAmount = mLastSetCashAmount;
            // As with coins, a previous amount in "k" form is replaced by 999.0 as the animation
            // start, so going from 1500 to 200 animates 999.0 to 200.
            String lastText = lastCashAmount >= THRESHOLD ?
                    String.valueOf(999.0F) :
                    String.valueOf(lastCashAmount);
            setEnableAnim(true);
            // Clears only the "k" left by a large previous amount; any other postfix already on
            // the view stays.
            if (lastCashAmount >= THRESHOLD) {
                setPostfixString("");
            }
            setNumberString(lastText, String.valueOf(cashAmount));
        }

        mLastSetCashAmount = cashAmount;
    }


    // Runs the delayed coin / cash animations on the main thread
    private Handler mH = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int arg = msg.arg1;
            if (TYPE_COIN_ANIM == arg) {
                int coinNum = msg.arg2;
                setCoinNumPlayAniImpl(coinNum);
            } else if (TYPE_CASH_ANIM == arg) {
                float cashAmount = (float) (msg.obj);
                setCashNumPlayAniImpl(cashAmount);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending animations so that no delayed value is applied to a view that is no longer
        // in a window.
        mH.removeCallbacksAndMessages(null);
    }
}
