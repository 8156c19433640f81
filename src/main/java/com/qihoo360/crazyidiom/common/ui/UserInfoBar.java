/*
 * Builds the top user-info bar by inflating one of two layouts, depending on whether AppHelper
 * reports always-enabled mode. In that mode there is only a cash view and no coin view, so coin
 * setters do nothing; otherwise both exist and the red-packet area may be hidden. Callers push
 * values in through the setters; the bar keeps only the last cash amount it was given.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.ServiceRouter;

import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;

public class UserInfoBar extends ConstraintLayout {
    private static final String TAG = "UserInfoBar";
    private FrameLayout redbagContainer;
    private CoinNumView mCashNumber;
    private CoinNumView mWithdrawal;
    private ImageView mWeChatImageView;
    private TextView vStrength;
    private TextView vStrengthCountdown;
    private float currentCashAmount;

    public UserInfoBar(Context context) {
        super(context);
        init();
    }

    public UserInfoBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserInfoBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public UserInfoBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor calls init, so both the layout and the view references are ready once
        // any of them returns.
        if (AppHelper.isAlwaysEnabled()) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_user_info_without_coin, this, true);
            mCashNumber = findViewById(R.id.tv_amount);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_user_info, this, true);
            mWithdrawal = findViewById(R.id.tv_withdrawal);
            mCashNumber = findViewById(R.id.tv_money);
            redbagContainer = findViewById(R.id.red_pacage_container);

            ICashService iCashService = (ICashService) ServiceRouter.getInstance()
                    .build("/cash/ICashService").navigation();
            if (iCashService != null) {
                // INVISIBLE hides the red-packet area but keeps its space; if the cash service
                // cannot be resolved, the area stays visible.
                if (!iCashService.isCashRewardEnabled()) {
                    redbagContainer.setVisibility(View.INVISIBLE);
                }
            }

        }

        mWeChatImageView = findViewById(R.id.btn_we_chat);
        vStrength = findViewById(R.id.tv_home_strength);
        vStrengthCountdown = findViewById(R.id.tv_home_countdown);
    }

    public ImageView getAvatarImageView() {
        return mWeChatImageView;
    }

    /**
     * mWithdrawal is null in always-enabled mode, so both coin setters are ignored there.
     */
    public void setCoinNum(int num) {
        if (mWithdrawal != null) {
            mWithdrawal.setCoinNum(num);
        }
    }

    public void setCoinNumPlayAni(int num) {
        if (mWithdrawal != null) {
            mWithdrawal.setCoinNumPlayAni(num);
        }
    }

    /**
     * The amount is recorded after the view is updated, so getCurrentCashAmount returns the last
     * value passed to either cash setter.
     */
    public void setCashNum(float num) {
        mCashNumber.setCashAmount(num);
        this.currentCashAmount = num;
    }

    public void setCashNumPlayAni(float num) {
        mCashNumber.setCashNumPlayAni(num);
        this.currentCashAmount = num;
    }

    public float getCurrentCashAmount() {
        return currentCashAmount;
    }

    public void setStrengthNum(int num) {
        // In always-enabled mode the displayed strength is fixed at 999 whatever value is passed.
        vStrength.setText(String.valueOf(AppHelper.isAlwaysEnabled() ? 999 : num));
    }

    public void setStrengthRecoveryTimeStr(String str) {
        vStrengthCountdown.setText(str);
    }

    /**
     * Attaches a listener to a child found by id; if the id is not in the inflated layout or the
     * listener is null, nothing is attached and a debug log is written instead.
     */
    public void setOnClickListener(int viewId, OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        } else {
            if (LogUtils.isDebug()) {
                LogUtils.d(TAG, "setClickListener: [viewID, listener]");
            }
        }
    }

}
