/*
 * Progress view for the large withdrawal goal that inflates its layout and fills it once, in the
 * constructor, from services found through ServiceRouter. It always shows the target amount.
 * Depending on the large coin count reported by the gold coin service, it shows either the cash
 * amount as a percentage of the target or the service's coin value used directly as the
 * percentage.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenvinix.R;
import fenvinix.ServiceRouter;

import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;

import java.util.Formatter;

public class LargeWithdrawalProgressView extends ConstraintLayout {

    private ProgressBar progressBar;
    private TextView tvProgress;
    private TextView tvTotalValue;

    /**
     * Value last used for the bar; setData overwrites it.
     */
    private float currentValue;
    /**
     * Target amount. It defaults to GameTitleLayout.DEFAULT_WITHDRAW_AMOUNT.
     */
    private float totalValue = GameTitleLayout.DEFAULT_WITHDRAW_AMOUNT;

    public LargeWithdrawalProgressView(Context context) {
        this(context, null);
    }

    public LargeWithdrawalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeWithdrawalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setData();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_large_withdrawal_progress, this);

        progressBar = findViewById(R.id.progress_bar);
        tvProgress = findViewById(R.id.tv_progress);
        tvTotalValue = findViewById(R.id.tv_total_cash);
    }

    /**
     * Nothing is drawn when the gold coin service cannot be found, and the target is formatted
     * without decimals, so 300 shows as 300. For a count of 1, a cash amount of 45 gives 45 / 300
     * × 100 = 15, putting the bar at 15 and the text at 15.00. For a count of 2, the coin value is
     * used as is. Any other count leaves the bar and the progress text as inflated.
     */
    private void setData() {
        ILargeGoldCoinService largeGoldCoinService = (ILargeGoldCoinService) ServiceRouter.getInstance().build(
                "/gold_coin/LargeGoldCoinServiceImpl").navigation();
        if (largeGoldCoinService != null) {
            tvTotalValue.setText(getContext().getString(R.string.cash_amount, new Formatter().format("%.0f", totalValue)));
            if (largeGoldCoinService.getLargeCoinCount() == 1) {
                currentValue = getCurrentCashAmount();
                float progressPercent = currentValue / totalValue * 100;
                // The int cast truncates, so 15.9 percent puts the bar at 15 while the text keeps
                // two decimals.
                progressBar.setProgress((int) (progressPercent));
                tvProgress.setText(getContext().getString(R.string.view_withdrawal_progress_value, new Formatter().format("%.2f", progressPercent)));
            } else if (largeGoldCoinService.getLargeCoinCount() == 2) {
                // For coin count 2, the act progress is shown as the progress value.
                currentValue = largeGoldCoinService.getLargeCoinValue();
                progressBar.setProgress((int) currentValue);
                tvProgress.setText(getContext().getString(R.string.view_withdrawal_progress_value, new Formatter().format("%.2f", currentValue)));
            }
        }
    }

    private float getCurrentCashAmount() {
        ICashService cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        // Returns 0 when the cash service is missing, which puts the bar at 0.
        return cashService != null ? cashService.getCashAmount() : 0;
    }

    /**
     * Only stores the value. The display is filled by setData, which runs only from the
     * constructor, so the view does not change after this call.
     */
    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Only stores the target; the shown total and the bar keep the values drawn at construction.
     */
    public void setTvTotalValue(float totalValue) {
        this.totalValue = totalValue;
    }
}
