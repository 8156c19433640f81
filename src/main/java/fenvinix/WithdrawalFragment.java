/*
 * Shows the withdrawal screen: the cash balance, progress toward a large withdrawal, and a list of
 * short-withdrawal items. Views and three services from ServiceRouter are bound in onViewCreated,
 * after which refreshContent reads service state into the views. The gold-coin service's progress
 * callback also re-runs refreshContent, until onDestroyView removes that callback. Each click
 * records a StatHelper event labelled with the current cashLevel. It then closes the host
 * activity, opens a rules or record dialog, starts a short withdrawal, or advances the
 * large-withdrawal state in tryWithdraw.
 */
package fenvinix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseFragment;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CashRecord;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 提现
 */
public class WithdrawalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach from getActivity and used as the context for toasts, dialogs, the adapter
     * and finishing; it stays null until the fragment is attached.
     */
    private Activity activity;

    private TextView accountAmountView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private ProgressBar progressBar;
    private TextView largeProgressValueView;
    private TextView largeDescView;
    private GradientStrokeTextView withdrawButton;

    private IGoldCoinService goldCoinService;
    private ICashService cashService;
    private ILargeGoldCoinService largeGoldCoinService;

    /**
     * Taken from the "from" argument in onCreate and sent as the "from" field of both reported log
     * events; it stays 0 when no arguments were set.
     */
    private int source ;
    /**
     * Withdraw period read from the gold-coin service in refreshContent. It is appended to every
     * stat label as "cash_" plus the number, e.g. "cash_3". It is 0 until a refresh finds the
     * service.
     */
    private int cashLevel;


    /**
     * Stores the entry source under "from" in the arguments bundle, which the framework keeps when
     * it re-creates the fragment, unlike a constructor parameter.
     */
    public static WithdrawalFragment newInstance(int from) {
        WithdrawalFragment fragment = new WithdrawalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, source keeps its default of 0.
        if (getArguments() != null) {
            source = getArguments().getInt("from");
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the callback added in bindViews, so the service no longer refreshes views
        // that are being torn down.
        if (goldCoinService != null) {
            goldCoinService.removeWithdrawalProgressCallback(goldCoinCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdrawal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews fills the view and service fields that refreshContent reads,
        // and refreshContent sets cashLevel before the show event below uses it.
        bindViews();
        refreshContent();
        StatHelper.trackCashPop("show","pop_up","cash_"+cashLevel);

        HashMap<String, String> extra = new HashMap<>();
        extra.put("from", String.valueOf(source));
        LogManager.getInstance().report(20003, extra);
    }

    private void bindViews() {
        accountAmountView = (TextView) findViewById(R.id.tv_account_amount);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        largeProgressValueView = (TextView) findViewById(R.id.tv_large_withdrawal_progress_value);
        largeDescView = (TextView) findViewById(R.id.tv_large_withdrawal_desc);
        withdrawButton = (GradientStrokeTextView) findViewById(R.id.tv_to_withdrawal);
        withdrawButton.setOnClickListener(this);
        findViewById(R.id.img_close_fragment_withdrawal).setOnClickListener(this);
        findViewById(R.id.tv_withdrawal_rule).setOnClickListener(this);
        findViewById(R.id.tv_withdrawal_record).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Each service may come back null from the router; every use below checks for null first,
        // except tryShortWithdrawal in handleItemClick.
        goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        largeGoldCoinService = (ILargeGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/LargeGoldCoinServiceImpl").navigation();
        // The callback is added only when the service exists, matching the null check in
        // onDestroyView.
        if (goldCoinService != null) {
            goldCoinService.addWithdrawalProgressCallback(goldCoinCallback);
        }
    }

    /**
     * Ignores the code, error and value it receives and re-renders from the services' current
     * state instead.
     */
    private ResultCallback<Float> goldCoinCallback = new ResultCallback<Float>() {

        @Override
        public void onResult(int code, Exception e, Float data) {
            onDataLoaded(code, e, data );
        }

        public void onDataLoaded(int code, Exception e, Float data) {
            refreshContent();
        }
    };


    private void refreshContent() {
        // Returns early when the fragment is not attached to an activity, such as when a service
        // callback arrives late.
        if (getActivity() == null) {
            return;
        }
        if (goldCoinService != null) {
            cashLevel = goldCoinService.getWithdrawPeriod();
        }

        updateProgress();

        if (cashService != null) {
            accountAmountView.setText(getResources().getString(R.string.withdrawal_amount_item_withdrawal_info, formatTwoDecimals(cashService.getCashAmount())));
            // True exactly when the balance is at least 300, since the quotient then reaches 1.
            // For example, a balance of 450.5 shows "450.50" and records the packet_hundred event
            // on every refresh.
            if (cashService.getCashAmount() / 300 >= 1) {
                StatHelper.trackCashPop("return", "packet_hundred", "cash_" + cashLevel);
            }
        }
        // The list adapter is rebuilt on each refresh that finds items; with no items, the
        // previous adapter, if any, stays in place.
        if (goldCoinService != null && goldCoinService.getWithdrawalItems() != null && goldCoinService.getWithdrawalItems().size() > 0) {
            List<CashRecord> shortWithdrawalInfoData = goldCoinService.getWithdrawalItems();
            if (LogUtils.isDebug()) {
                LogUtils.d("WithdrawalFragment", "shortWithdrawalInfoData.size = " + shortWithdrawalInfoData.size());
            }
            WithdrawalAdapter adapter = new WithdrawalAdapter(activity, shortWithdrawalInfoData);
            // Item clicks go to handleItemClick, where any status other than 300, 200 or 100 does
            // nothing.
            adapter.setListener(item -> WithdrawalFragment.this.handleItemClick(item));
            recyclerView.setAdapter(adapter);
        }
    }

    private void handleItemClick(CashRecord item) {
        if (item == null) {
            return;
        }
        if (LogUtils.isDebug()) {
            LogUtils.d("WithdrawalFragment", "status = " + item.status);
        }
        // Status 300 hides the coin panel and logs whether the ad CTA preference was set; statuses
        // 200 and 100 both close the host activity.
        if (item.status == 300) {
            StatHelper.trackCashPop("click", "click_cash", "cash_" + cashLevel);
            boolean mIsCTALinkSelected = (boolean) PreferenceUtils.get("SP_KEY_IS_AD_CLICK", false);
            HashMap<String, String> extra = new HashMap<>();
            extra.put("cta", mIsCTALinkSelected ? "1" : "0");
            extra.put("from", String.valueOf(source));
            LogManager.getInstance().report(20004, extra);
            goldCoinService.tryShortWithdrawal(activity);
        } else if (item.status == 200) {
            StatHelper.trackCashPop("click", "click_breakout", "cash_" + cashLevel);
            // Skips finish when the activity is already finishing, e.g. after a second quick tap.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } else if (item.status == 100) {
            StatHelper.trackCashPop("click", "click_breakout", "cash_" + cashLevel);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Renders the large-withdrawal state and does nothing without the large-coin service.
     */
    private void updateProgress() {
        if (largeGoldCoinService != null) {
            // The bar takes the value truncated to int while the label rounds to one decimal, so
            // 99.96 gives a bar at 99 and the text "100.0".
            progressBar.setProgress((int) largeGoldCoinService.getLargeCoinValue());
            largeProgressValueView.setText(activity.getString(R.string.view_withdrawal_progress_value, formatOneDecimal(largeGoldCoinService.getLargeCoinValue())));
            SpannableString spannableString = null;
            // With a count of 1, the button gets the active style only once the value reaches 100.
            // Any other count, such as the 2 set by tryWithdraw, always gets the active style and
            // the completion text.
            if (largeGoldCoinService.getLargeCoinCount() == 1) {
                if (largeGoldCoinService.getLargeCoinValue() >= 100) {
                    withdrawButton.setBackgroundResource(R.drawable.bg_large_cash_withdrawal);
                    withdrawButton.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white)
                            , getResources().getColor(R.color.black_2f2219), getResources().getColor(R.color.black_2f2219));
                } else {
                    withdrawButton.setBackgroundResource(R.drawable.bg_large_cash_not_withdrawal);
                    withdrawButton.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white)
                            , getResources().getColor(R.color.color_bdbdbd), getResources().getColor(R.color.color_bdbdbd));
                }
                String bigWithdrawDesc = getString(R.string.withdrawal_big_desc, String.valueOf(300));
                spannableString = new SpannableString(bigWithdrawDesc);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ec3a21"));
                // Colours the range from index 3 up to 4 plus the number of digits in 300, i.e.
                // [3, 7), so it depends on where the formatted string places the amount.
                spannableString.setSpan(foregroundColorSpan, 3, 4 + String.valueOf(300).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                withdrawButton.setBackgroundResource(R.drawable.bg_large_cash_withdrawal);
                withdrawButton.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white)
                        , getResources().getColor(R.color.black_2f2219), getResources().getColor(R.color.black_2f2219));
                String bigWithdrawDesc = getString(R.string.complete_activity_withdrawal, 300);
                spannableString = new SpannableString(bigWithdrawDesc);
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#ec3a21"));
                // Same approach for the completion text: 8 plus three digits gives the span [7,
                // 11).
                spannableString.setSpan(foregroundColorSpan2, 7, 8 + String.valueOf(300).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            largeDescView.setText(spannableString);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close_fragment_withdrawal) {
            StatHelper.trackCashPop("click","close","cash_"+cashLevel);
            playClickSound();
            activity.finish();
        } else if (id == R.id.tv_withdrawal_rule) {
            StatHelper.trackCashPop("click", "click_principle", "cash_" + cashLevel);
            // A new rules dialog is created on each tap.
            WithdrawalRulesDialog withdrawalRulesDialog = new WithdrawalRulesDialog(activity);
            withdrawalRulesDialog.show();
        } else if (id == R.id.tv_withdrawal_record) {
            StatHelper.trackCashPop("click", "click_record", "cash_" + cashLevel);
            if (goldCoinService != null) {
                goldCoinService.showWithdrawalRecordDialog(activity);
            }
        } else if (id == R.id.tv_to_withdrawal) {
            tryWithdraw();
            StatHelper.trackCashPop("click", "click_300", "cash_" + cashLevel);
        }
    }

    /**
     * Steps the large-withdrawal state. With count 1 and a value of at least 100, it sets the
     * count to 2 and re-renders, so the button keeps its active style and switches to the
     * completion text. With count 1 below 100, or any other count, it only shows a toast. Nothing
     * happens without the service.
     */
    private void tryWithdraw() {
        if (largeGoldCoinService != null) {
            if (largeGoldCoinService.getLargeCoinCount() == 1) {
                if (largeGoldCoinService.getLargeCoinValue() >= 100) {
                    ToastUtils.show(activity, "已获得提现资格，活跃度满格后就可以直接提现啦~");
                    largeGoldCoinService.setLargeCoinCount(2);
                    updateProgress();
                } else {
                    ToastUtils.show(activity, "达成进度提现，闯关积累进度");
                }
            } else {
                ToastUtils.show(activity, "活跃度不足，继续闯关积累活跃度");
            }
        }
    }


    private void playClickSound() {
        // The sound service is looked up on each click, and playback is skipped when the router
        // returns null.
        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.play(8, 0);
        }
    }

    private String formatOneDecimal(float value) {
        // Always one decimal digit in the default locale's symbols, e.g. 75 becomes "75.0" and
        // 3.14159 becomes "3.1".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(value);
    }


    private String formatTwoDecimals(float value) {
        // Always two decimal digits, e.g. 450.5 becomes "450.50" and 0 becomes "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(value);
    }

}
