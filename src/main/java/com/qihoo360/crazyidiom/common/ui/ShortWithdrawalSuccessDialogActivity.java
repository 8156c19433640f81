/*
 * Shows a full-screen dialog confirming a short withdrawal: it reads the amount and an integer
 * source code from the launching Intent, shows the amount, then picks one of two hint layouts
 * based on the gold-coin service's remaining level and that source code. Hint text comes from
 * string resources, and fixed character ranges in it are recolored and enlarged. Closing the
 * dialog by either button or by back press posts a WithdrawalSuccessEvent carrying the same source
 * code. parseIntent must run before init, because init reads both fields for tracking, branching
 * and display.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import fenvinix.R;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;
import fenvinix.WithdrawalSuccessEvent;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class ShortWithdrawalSuccessDialogActivity extends BaseActivity2 implements View.OnClickListener {

    private WeChatNoticeDialog mWeChatNoticeDialog;
    private String mWithdrawalMoney;
    /**
     * Source code from the "from" extra; it stays 0 when the extra or the Intent is absent, which
     * counts as the default case in init.
     */
    private int mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_withdrawal_success_dialog);
        parseIntent();
        init();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mWithdrawalMoney = intent.getStringExtra("param_amount");
            mFrom = intent.getIntExtra("from", 0);
        }
    }

    private void init() {
        StatHelper.trackWithdraw("short_withdrawal", "success_init", String.valueOf(mFrom));
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.tv_receive_remit).setOnClickListener(this);

        TextView vRemitV = findViewById(R.id.tv_remit_value);
        TextView vRemitTag = findViewById(R.id.tv_rmb_symbol);
        TextView vRemitAccountArrivalHint = findViewById(R.id.tv_remit_account_arrival_hint);
        TextView vArrivalHint = findViewById(R.id.tv_arrival_hint);
        TextView vArrivalHintO = findViewById(R.id.tv_withdrawal_progress_hint);

        // With no amount, the currency symbol is hidden and the value view keeps whatever text the
        // layout gives it.
        if (!TextUtils.isEmpty(mWithdrawalMoney)) {
            vRemitTag.setVisibility(View.VISIBLE);
            vRemitV.setText(mWithdrawalMoney);
        } else {
            vRemitTag.setVisibility(View.GONE);
        }

        IGoldCoinService iCoinService = (IGoldCoinService) ServiceRouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        // If the service cannot be resolved, neither branch runs and all three hint views keep
        // their layout visibility.
        if (iCoinService != null) {
            // Task hints appear only when levels remain and the source code is 0; any other source
            // code falls to the account-arrival hint even when levels remain.
            if (iCoinService.getLeftLevel() > 0 && mFrom == 0) {
                vArrivalHint.setVisibility(View.VISIBLE);
                vArrivalHintO.setVisibility(View.VISIBLE);
                vRemitAccountArrivalHint.setVisibility(View.GONE);
                String content = getResources().getString(R.string.new_withdrawal_task_content,
                        iCoinService.getLeftLevel(), formatWithdrawalAmount(iCoinService.getWithdrawalAmount()));
                SpannableString spannableString = new SpannableString(content);
                // The offsets assume the formatted text puts the level at index 3 and the amount 6
                // characters after the level ends; for example level 12 and amount 1.5 give spans
                // [3,5) and [11,14).
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd4444")), 3, 3 + String.valueOf(iCoinService.getLeftLevel()).length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd4444")), 3 + String.valueOf(iCoinService.getLeftLevel()).length() + 6,
                        3 + String.valueOf(iCoinService.getLeftLevel()).length() + 6 + formatWithdrawalAmount(iCoinService.getWithdrawalAmount()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The same two ranges get the size span as well, so each highlighted number is
                // both recolored and enlarged.
                spannableString.setSpan(new RelativeSizeSpan(1.4736842f), 3, 3 + String.valueOf(iCoinService.getLeftLevel()).length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.4736842f), 3 + String.valueOf(iCoinService.getLeftLevel()).length() + 6,
                        3 + String.valueOf(iCoinService.getLeftLevel()).length() + 6 + formatWithdrawalAmount(iCoinService.getWithdrawalAmount()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                vArrivalHintO.setText(spannableString);
            } else {
                vRemitAccountArrivalHint.setVisibility(View.VISIBLE);
                vArrivalHint.setVisibility(View.GONE);
                vArrivalHintO.setVisibility(View.GONE);

                String content = getResources().getString(R.string.arrival_account_hint_content);
                SpannableString spannableString = new SpannableString(content);
                // Only the single character at index 7 of the fixed hint string is highlighted and
                // enlarged.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd4444")), 7, 8,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.4736842f), 7, 8,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                vRemitAccountArrivalHint.setText(spannableString);
            }
        }
    }

    /**
     * Always formats with at least one digit on each side of the point, so 3 becomes "3.0" and 0.5
     * becomes "0.5"; the span lengths above rely on this exact text.
     */
    private String formatWithdrawalAmount(float score) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(score);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close || id == R.id.tv_receive_remit) {
            StatHelper.trackWithdraw("short_withdrawal", "success_close_remit", String.valueOf(mFrom));
            // The isFinishing check keeps a second tap on either button from posting another event
            // while the activity is already closing.
            if (!isFinishing()) {
                EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back press posts the same event before the default handling finishes the activity, so
        // every exit path notifies listeners.
        EventBus.getDefault().post(new WithdrawalSuccessEvent(mFrom));
        super.onBackPressed();
    }
}
