/*
 * Feeds a RecyclerView with the gift pack's entries from model.d, one cell per entry, each
 * inflated from the new-user gift layout. A cell whose entry has its a flag set shows neither icon
 * nor amount; otherwise it shows the amount string built from b. A partial rebind with a true
 * payload sets that flag and hides the views without a full rebind. Taps reach the listener only
 * for cells whose flag is still clear. The claimed state starts true when any entry is already
 * flagged at construction and can be changed later through setClaimed.
 */
package fenvinix;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.homepage.R;
import com.qihoo360.crazyidiom.homepage.bean.GiftPackData;

import java.util.List;

/**
 * 新用户礼包页中的礼包控制器
 */
public class GiftPackAdapter extends RecyclerView.Adapter<GiftPackAdapter.ItemViewHolder> {

    /**
     * Shared by the bind methods and the click handler; entries' flags are written here, so a
     * change shows on the next bind and in the click check.
     */
    private GiftPackData model;
    /**
     * Set true by refreshClaimedState if any entry is flagged when the adapter is built; apart
     * from that, only setClaimed changes it.
     */
    private boolean claimed;
    private ICashService cashService;
    /**
     * 礼包点击事件回调
     */
    public OnItemClickListener listener;
    /**
     * Receives the adapter position of a tapped cell whose entry is not yet flagged.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }


    public GiftPackAdapter(GiftPackData model) {
        this.model = model;
        // Must run after model is assigned, since it reads model.d.
        refreshClaimedState();
        cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindHolderWithPayload(holder, position, payloads);
    }

    public ItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_user_gift_pack, parent, false));
    }

    /**
     * Every unreceived cell shows the amount of the item at position.
     */
    public void bindHolder(ItemViewHolder holder, int position) {
        if (model.d.get(position).a) {
            // INVISIBLE rather than GONE keeps the views' space, so flagged and unflagged cells
            // keep the same layout.
            holder.giftIcon.setVisibility(View.INVISIBLE);
            holder.amountText.setVisibility(View.INVISIBLE);
        } else {
            holder.giftIcon.setVisibility(View.VISIBLE);
            holder.amountText.setVisibility(View.VISIBLE);
            holder.amountText.setText(holder.amountText.getContext().getString(R.string.amount, model.d.get(position).b));
        }
    }

    public void bindHolderWithPayload(ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read, cast to boolean; a false value leaves the cell
        // untouched, and an empty list falls back to a full bind. For example,
        // notifyItemChanged(2, true) flags entry 2 and hides its views.
        if (payloads.size() > 0) {
            boolean showGiftText = (boolean) payloads.get(0);
            if (showGiftText) {
                // Writing the flag into the model keeps later full binds and the click check
                // consistent with what is shown.
                model.d.get(position).a = true;
                holder.giftIcon.setVisibility(View.INVISIBLE);
                holder.amountText.setVisibility(View.INVISIBLE);
            }
        } else {
            bindHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when either the model or its list is null, so the list shows nothing instead
        // of failing.
        return model != null && model.d != null ? model.d.size() : 0;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public boolean isClaimed() {
        return claimed;
    }
    /**
     * 礼包点击监听
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void refreshClaimedState() {
        if (model == null || model.d == null) {
            return;
        }
        // Stops at the first flagged entry; an empty list leaves claimed false.
        for (int i = 0; i < model.d.size(); i++) {
            if (model.d.get(i).a) {
                claimed = true;
                break;
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView giftIcon;
        private final TextView amountText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            giftIcon = itemView.findViewById(R.id.gift_pack);
            amountText = itemView.findViewById(R.id.tv_amount);
            // The position is looked up at tap time, so a recycled holder reports its current
            // cell, and listener is read when tapped, so one set after binding still gets clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 只有未领取的礼包才回调点击
                    if (listener != null && !model.d.get(getAdapterPosition()).a ) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
