/*
 * Shows a non-cancelable dialog that lists every level of one unit type in a three-column grid,
 * scrolled to the most recently upgraded level. The type comes from the first item and is stored
 * in a static field. The title, the stat names and the adapter's per-type binding all read that
 * field. LevelAdapter draws a level with no images as a placeholder; otherwise it shows the
 * picture, a name or unlock-level text, and a highlighted style for the last upgrade. The close
 * button only dismisses, while the continue button opens the answer game and then dismisses.
 */
package fenvinix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.utils.DensityUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.homepage.R;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class UpgradeLevelDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Static, so each new dialog overwrites it for all instances; the adapter reads it on every
     * bind to choose its branch.
     */
    public static int upgradeType;

    /**
     * The constructor replaces this with the caller's list, which the adapter then reads for
     * positions and count.
     */
    private List<PropListResponse.PropItem> levelItems = new ArrayList<>();

    public UpgradeLevelDialog(Activity activity, List<PropListResponse.PropItem> levelItems) {
        super(activity, R.style.base_dialog);
        // The list must not be empty, because get(0) throws on an empty list; the first item's
        // type is used for every cell.
        upgradeType = levelItems.get(0).type;
        this.levelItems = levelItems;
        setupViews();
    }

    private void setupViews() {
        setCancelable(false);
        setContentView(R.layout.dialog_upgrade_level);
        ImageView closeIv = findViewById(R.id.iv_close);
        GradientStrokeTextView startPlayTv = findViewById(R.id.tv_start_play);
        closeIv.setOnClickListener(this);
        startPlayTv.setOnClickListener(this);
        ImageView titleIv = findViewById(R.id.iv_title);
        TextView titleTv = findViewById(R.id.tv_title);
        RecyclerView levelList = findViewById(R.id.level_list);
        // Three columns, so item i sits in row i / 3.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        levelList.setLayoutManager(gridLayoutManager);
        LevelAdapter levelAdapter = new LevelAdapter();
        levelList.setAdapter(levelAdapter);
        // 定位到最近升级的位置
        int scrollIndex = 0;
        // Only indexes from 5 upward are checked, and the last item with lastUpgrade 1 wins. E.g.
        // with 12 items and the flag at index 8, the grid scrolls so that item 8's row (row 2) is
        // at the top. A flag at index 3 leaves scrollIndex at 0.
        for (int i = 5; i < levelItems.size(); i++) {
            PropListResponse.PropItem propConf = levelItems.get(i);
            if (propConf.lastUpgrade == 1) {
                scrollIndex = i;
            }
        }
        // 滚动到最近升级的位置
        gridLayoutManager.scrollToPositionWithOffset(scrollIndex, 0);
        // For types outside 1 to 3 the title keeps the text given by the layout.
        if (upgradeType == 1) {
            titleTv.setText(getContext().getString(R.string.upgrade_person));
        } else if (upgradeType == 2) {
            titleTv.setText(getContext().getString(R.string.upgrade_house));
        } else if (upgradeType == 3) {
            // 宠物
            titleTv.setText(getContext().getString(R.string.upgrade_pet));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            StatHelper.trackUpgradeElement("click", "close", getTypeName(upgradeType));
            dismiss();
        } else if (v.getId() == R.id.tv_start_play) {
            StatHelper.trackUpgradeElement("click", "continue", getTypeName(upgradeType));
            // Opens the answer game by router path, then closes this dialog.
            ServiceRouter.getInstance().build("/idiom_answer/AnswerGameActivity").navigation();
            dismiss();
        }
    }

    /**
     * Same mapping as in UpgradeDialog: a stat name for types 1 to 3, an empty string otherwise.
     */
    private String getTypeName(int type) {
        if (type == 1) {
            return "person";
        }
        if (type == 2) {
            return "building";
        }
        if (type == 3) {
            return "pet";
        }
        return "";
    }

    class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {

        public LevelAdapter() {
        }

        @NonNull
        @Override
        public LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgrade_level, null);
            return new LevelViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull LevelAdapter.LevelViewHolder holder, int position) {
            PropListResponse.PropItem propConf = levelItems.get(position);
            Context context = getContext();
            if (upgradeType == 1) {
                // 人物升级
                if (TextUtils.isEmpty(propConf.smallHeadImage) || TextUtils.isEmpty(propConf.smallBodyImage)) {
                    holder.titleView.setTextSize(14f);
                    holder.titleView.setStrokeWidth(0);
                    holder.titleView.setTextColor(Color.parseColor("#83929F"));
                    holder.titleView.setText(holder.itemView.getContext().getString(R.string.please_wait));
                    holder.unlockHead.setVisibility(View.INVISIBLE);
                    holder.unlockBody.setVisibility(View.INVISIBLE);
                    holder.labelImage.setVisibility(View.INVISIBLE);
                    holder.unlockContent.setVisibility(View.VISIBLE);
                    holder.unlockContent.setBackgroundResource(R.drawable.unlock_wait);
                    holder.itemContainer.setBackgroundResource(R.drawable.unlock_item_gray_bg);
                } else {
                    // Unlocked levels show their desc; locked ones show the unlock_level text with
                    // their level number.
                    if (propConf.unlocked == 1) {
                        holder.titleView.setText(propConf.desc);
                    } else {
                        holder.titleView.setText(holder.itemView.getContext().getString(R.string.unlock_level, propConf.level));
                    }
                    holder.unlockHead.setVisibility(View.VISIBLE);
                    holder.unlockBody.setVisibility(View.VISIBLE);
                    holder.labelImage.setVisibility(View.INVISIBLE);
                    holder.unlockContent.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(propConf.smallHeadImage).into(holder.unlockHead);
                    Glide.with(context).load(propConf.smallBodyImage).into(holder.unlockBody);

                    // The last-upgraded level gets a white, stroked title on a red background; the
                    // others get a plain colored title on yellow.
                    if (propConf.lastUpgrade == 1) {
                        holder.labelImage.setVisibility(View.VISIBLE);
                        holder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.titleView.setTextSize(16f);
                        holder.titleView.setStrokeWidth(DensityUtils.dip2px(getContext(), 3f));
                        holder.titleView.setStrokeColor(Color.parseColor("#2F2219"));
                        holder.itemContainer.setBackgroundResource(R.drawable.unlock_item_red_bg);
                    } else {
                        holder.titleView.setTextColor(Color.parseColor("#A3473A"));
                        holder.titleView.setTextSize(16f);
                        holder.titleView.setStrokeWidth(0);
                        holder.itemContainer.setBackgroundResource(R.drawable.unlock_item_yellow_bg);
                    }
                }
            } else if (upgradeType == 2) {
                // 房子升级
                holder.unlockHead.setVisibility(View.INVISIBLE);
                holder.unlockBody.setVisibility(View.INVISIBLE);
                holder.unlockContent.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(propConf.smallImage)) {
                    // Clearing Glide keeps an image still loading for an earlier binding of this
                    // recycled holder from covering the placeholder.
                    Glide.clear(holder.unlockContent);
                    holder.titleView.setTextSize(14f);
                    holder.titleView.setStrokeWidth(0);
                    holder.titleView.setTextColor(Color.parseColor("#83929F"));
                    holder.titleView.setText(holder.itemView.getContext().getString(R.string.please_wait));
                    holder.labelImage.setVisibility(View.INVISIBLE);
                    holder.unlockContent.setBackgroundResource(R.drawable.unlock_wait);
                    holder.itemContainer.setBackgroundResource(R.drawable.unlock_item_gray_bg);
                } else {
                    // Same title rule as for persons: desc when unlocked, otherwise the level to
                    // reach.
                    if (propConf.unlocked == 1) {
                        holder.titleView.setText(propConf.desc);
                    } else {
                        holder.titleView.setText(holder.itemView.getContext().getString(R.string.unlock_level, propConf.level));
                    }

                    holder.labelImage.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(propConf.smallImage).into(holder.unlockContent);

                    if (propConf.lastUpgrade == 1) {
                        holder.labelImage.setVisibility(View.VISIBLE);
                        holder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.titleView.setTextSize(16f);
                        holder.titleView.setStrokeWidth(DensityUtils.dip2px(getContext(), 3));
                        holder.titleView.setStrokeColor(Color.parseColor("#2F2219"));
                        holder.itemContainer.setBackgroundResource(R.drawable.unlock_item_red_bg);
                    } else {
                        holder.titleView.setTextColor(Color.parseColor("#A3473A"));
                        holder.titleView.setTextSize(16f);
                        holder.titleView.setStrokeWidth(0);
                        holder.itemContainer.setBackgroundResource(R.drawable.unlock_item_yellow_bg);
                    }
                }
            } else if (upgradeType == 3) {
                // 宠物升级
                holder.unlockHead.setVisibility(View.INVISIBLE);
                holder.unlockBody.setVisibility(View.INVISIBLE);
                holder.unlockContent.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(propConf.smallImage)) {
                    // Cleared for the same reason as in the house branch, since holders move
                    // between positions.
                    Glide.clear(holder.unlockContent);
                    holder.titleView.setTextSize(14f);
                    holder.titleView.setStrokeWidth(0);
                    holder.titleView.setTextColor(Color.parseColor("#83929F"));
                    holder.titleView.setText(holder.itemView.getContext().getString(R.string.please_wait));
                    holder.labelImage.setVisibility(View.INVISIBLE);
                    holder.unlockContent.setBackgroundResource(R.drawable.unlock_wait);
                    holder.itemContainer.setBackgroundResource(R.drawable.unlock_item_gray_bg);
                } else {
                    if (propConf.unlocked == 1) {
                        holder.titleView.setText(propConf.desc);
                    } else {
                        holder.titleView.setText(holder.itemView.getContext().getString(R.string.unlock_level, propConf.level));
                    }
                    holder.labelImage.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(propConf.smallImage).into(holder.unlockContent);

                    if (propConf.lastUpgrade == 1) {
                        holder.labelImage.setVisibility(View.INVISIBLE);
                        holder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.titleView.setTextSize(16f);
                        holder.titleView.setStrokeWidth(DensityUtils.dip2px(getContext(), 3));
                        holder.titleView.setStrokeColor(Color.parseColor("#2F2219"));
                        holder.itemContainer.setBackgroundResource(R.drawable.unlock_item_red_bg);
                    } else {
                        holder.titleView.setTextColor(Color.parseColor("#A3473A"));
                        holder.titleView.setTextSize(16f);
                        holder.titleView.setStrokeWidth(0);
                        holder.itemContainer.setBackgroundResource(R.drawable.unlock_item_yellow_bg);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // One cell per level, placeholders included.
            return levelItems.size();
        }

        class LevelViewHolder extends RecyclerView.ViewHolder {

            /**
             * Shows the single image for houses and pets, and carries the wait drawable as its
             * background in placeholders.
             */
            private final ImageView unlockContent;
            /**
             * The person's head and body images, hidden for the other types.
             */
            private final ImageView unlockHead;
            private final ImageView unlockBody;
            /**
             * Marker shown on the last-upgraded cell in the person and house branches.
             */
            private final ImageView labelImage;
            private final GradientStrokeTextView titleView;
            /**
             * Cell root whose background shows the cell state: gray for placeholders, red for the
             * last upgrade, yellow otherwise.
             */
            private final ConstraintLayout itemContainer;

            public LevelViewHolder(@NonNull View itemView) {
                super(itemView);
                itemContainer = itemView.findViewById(R.id.item_container);
                unlockContent = itemView.findViewById(R.id.iv_unlock_content);
                unlockHead = itemView.findViewById(R.id.iv_unlock_head);
                unlockBody = itemView.findViewById(R.id.iv_unlock_body);
                labelImage = itemView.findViewById(R.id.iv_label);
                titleView = itemView.findViewById(R.id.tv_title);
                // Tapping a locked level (unlocked 0) shows a toast asking the user to clear
                // stages; taps on other levels do nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so it follows whatever item the holder
                        // is bound to now.
                        PropListResponse.PropItem propConf = levelItems.get(getAdapterPosition());
                        if (propConf.unlocked == 0) {
                            ToastUtils.show(getContext(), "请闯关解锁~");
                        }
                    }
                });
            }
        }
    }


}
