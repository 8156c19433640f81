package fenvinix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 提现记录列表：每行金额、时间、状态
 */
public class WithdrawalRecordAdapter extends RecyclerView.Adapter<WithdrawalRecordAdapter.RecordHolder> {
    private final Context context;
    /**
     * Not final, because setData replaces it. It may be null, which getItemCount treats as an
     * empty list.
     */
    private List<WithdrawalRecordResponse.WithdrawalRecord> records;

    public WithdrawalRecordAdapter(Context context, List<WithdrawalRecordResponse.WithdrawalRecord> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Keeps the given list without copying it and redraws every row. Later changes to that list
     * show only after another notify.
     */
    public void setData(List<WithdrawalRecordResponse.WithdrawalRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.item_withdrawal_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        WithdrawalRecordResponse.WithdrawalRecord record = records.get(position);
        // The raw amount string, such as "0.30", is passed as the argument of the formatted string
        // resource.
        holder.amount.setText(context.getString(R.string.withdrawal_record_amount, record.amount));
        holder.time.setText(record.time);
        holder.status.setText(record.status);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Finds the three text views once per row, so binding doesn't search the layout again.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView time;
        final TextView status;

        RecordHolder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.tv_record_amount);
            time = itemView.findViewById(R.id.tv_record_time);
            status = itemView.findViewById(R.id.tv_record_status);
        }
    }
}
