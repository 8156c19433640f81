/*
 * Binds a list of CashRecord entries to rows, choosing a binding by status: 400 shows a completed
 * withdrawal, 300 shows one ready to withdraw, and 200 shows progress toward the target. Each
 * binding sets both progressValue and completeIcon visibility, so a recycled row never keeps the
 * previous record's choice. A tap on a row's status view passes the record at that row's current
 * position to the listener. The two format helpers turn the progress fraction and the amount into
 * display strings.
 */
package fenvinix;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.model.CashRecord;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.WithdrawalViewHolder> {

    /**
     * Read when a tap happens, not when a row is bound, so setting it after binding still takes
     * effect.
     */
    public WithdrawalStatusListener listener;
    private final Context context;
    /**
     * Holds the caller's list by reference, so later changes to that list show up in binding and
     * in taps.
     */
    private List<CashRecord> items;

    public WithdrawalAdapter(Context context, List<CashRecord> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(WithdrawalStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public WithdrawalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawal_info, parent, false);
        return new WithdrawalViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WithdrawalViewHolder holder, int position) {
        // An empty or null list binds nothing; getItemCount reports 0 rows in that case.
        if (items == null || items.size() <= 0) {
            return;
        }
        CashRecord item = items.get(position);
        // 已提现
        if (item.status == 400) {
            populateTo(holder, item);
        }
        // 可提现
        else if (item.status == 300) {
            populateGot(holder, item);
        }
        // 未达到提现条件
        else if (item.status == 200) {
            populateNoGot(holder, item);
        }
        else if (item.status == 0) {
        }
    }

    /**
     * 未达到提现条件的视图绑定
     */
    private void populateNoGot(WithdrawalViewHolder holder, CashRecord item) {
        // The service is looked up on every bind; if it is null, descText is not set and keeps its
        // previous text.
        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (null != goldCoinService) {
            int lastLevel = goldCoinService.getCurrentLevel();
            // Example: with remainingLevels 3 and a current level of 5, the level string is used
            // and red covers characters 2 up to 3; with 12 it covers 2 up to 4. The span assumes
            // the number starts at character 2 of the formatted string. When remainingLevels is
            // not below the current level, the plain string is used.
            if (item.remainingLevels < lastLevel) {// 记录的等级低于当前等级
                String content = context.getString(R.string.withdrawal_progress_desc_content_level, item.remainingLevels);
                SpannableString spannableStringBuilder = new SpannableString(content);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ec3a21"));
                spannableStringBuilder.setSpan(foregroundColorSpan, 2, String.valueOf(item.remainingLevels).length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.descText.setText(spannableStringBuilder);
            } else {
                holder.descText.setText(R.string.complete_level_to_withdrawal);
            }
        }
        // progress is a fraction: 0.456 sets the bar to 45, because the cast drops the fraction,
        // while formatPercent shows "45.6".
        holder.progressBar.setProgress((int) (item.progress * 100));
        holder.completeIcon.setVisibility(View.GONE);
        holder.progressValue.setVisibility(View.VISIBLE);
        String formatPercent = formatPercent(item.progress);
        holder.progressValue.setText(context.getString(R.string.view_withdrawal_progress_value, formatPercent));
        holder.amountText.setText(context.getString(R.string.withdrawal_amount_item_withdrawal_info, formatAmount(item.amount)));
        holder.statusButton.setText(R.string.to_recruit);
        holder.statusButton.setBackgroundResource(R.drawable.bg_not_withdrawal_item_withdrawal_info);
    }

    /**
     * 可提现的视图绑定
     */
    private void populateGot(WithdrawalViewHolder holder, CashRecord item) {
        holder.descText.setText(R.string.complete_withdrawal_progress);
        // A withdrawable row shows a full bar and the complete icon in place of the percent text.
        holder.progressBar.setProgress(100);
        holder.progressValue.setVisibility(View.GONE);
        holder.completeIcon.setVisibility(View.VISIBLE);
        holder.amountText.setText(context.getString(R.string.withdrawal_amount_item_withdrawal_info, formatAmount(item.amount)));
        holder.statusButton.setText(R.string.to_withdrawal);
        holder.statusButton.setBackgroundResource(R.drawable.bg_can_withdrawal_item_withdrawal_info);
    }

    /**
     * 已提现的视图绑定
     */
    private void populateTo(WithdrawalViewHolder holder, CashRecord item) {
        holder.descText.setText(R.string.has_withdrawal_success);
        holder.progressBar.setProgress(100);
        holder.completeIcon.setVisibility(View.GONE);
        holder.progressValue.setVisibility(View.VISIBLE);
        // A withdrawn row always shows 100 as its percent, whatever progress holds.
        holder.progressValue.setText(context.getString(R.string.view_withdrawal_progress_value, String.valueOf(100)));
        holder.amountText.setText(context.getString(R.string.withdrawal_amount_item_withdrawal_info, formatAmount(item.amount)));
        // The status view gets no text, but it still carries the tap listener.
        holder.statusButton.setText("");
        holder.statusButton.setBackgroundResource(R.drawable.bg_has_withdrawal_item_withdrawal_info);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A non-static inner class, so the tap listener can read the adapter's listener and items.
     */
    class WithdrawalViewHolder extends RecyclerView.ViewHolder {
        private final TextView descText;
        private final ProgressBar progressBar;
        private final TextView progressValue;
        private final TextView amountText;
        private final TextView statusButton;
        private final ImageView completeIcon;

        public WithdrawalViewHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_withdrawal_progress_desc);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_item_withdrawal_info);
            progressValue = (TextView) itemView.findViewById(R.id.tv_pb_value);
            amountText = (TextView) itemView.findViewById(R.id.tv_withdrawal_amount_item_withdrawal_info);
            statusButton = (TextView) itemView.findViewById(R.id.tv_withdrawal_status);
            completeIcon = (ImageView) itemView.findViewById(R.id.img_progress_complete);
            statusButton.setOnClickListener(v -> {
                // getAdapterPosition returns -1 when the row has no current position; the range
                // check drops those taps and taps after the list has shrunk.
                int position = getAdapterPosition();
                if (listener != null && items != null && position >= 0 && position < items.size()) {
                    listener.onWithdrawalStatusClickListener(items.get(position));
                }
            });
        }
    }

    public interface WithdrawalStatusListener {
        void onWithdrawalStatusClickListener(CashRecord record);
    }

    /**
     * 格式化成百分比
     */
    private String formatPercent(float percent) {
        // A new format is made on each call, with one decimal place and at least one integer
        // digit, so 0.05 becomes "5.0". DecimalFormat built from a pattern uses the default
        // locale's decimal separator.
        NumberFormat format = new DecimalFormat("0.0");
        return format.format(percent * 100);
    }

    /**
     * 格式化提现金额
     */
    private String formatAmount(float amount) {
        // Always two decimal places: 2.5 becomes "2.50" and 0 becomes "0.00".
        NumberFormat format = new DecimalFormat("0.00");
        return format.format(amount);
    }
}
