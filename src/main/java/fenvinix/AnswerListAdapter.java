package fenvinix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通关页列出本关答对的成语，每格一个
 */
public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.Holder> {
    private final Context context;
    private List<String> data = new ArrayList<>();

    public AnswerListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        // The caller's list is kept, not copied. Later changes to it show only after another
        // notify.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // The size is in sp, as setTextSize(float) uses.
        view.setTextSize(20);
        view.setTextColor(0xFF674737);
        // The padding is raw pixels, not dp.
        view.setPadding(0, 16, 0, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
