/*
 * Adapter that shows ConfigItem option tiles. update swaps in a new list and notifies the view.
 * getView reuses recycled views through a ViewHolder stored in the view tag, and each bind writes
 * the item's position into its level field.
 */
package fenvinix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class OptionAdapter extends BaseAdapter {

    /**
     * Must be set through update before the adapter is attached, because getCount reads its size.
     */
    private List<ConfigItem> options;

    public void update(List<ConfigItem> items) {
        this.options = items;
        notifyDataSetChanged();
    }

    public List<ConfigItem> getOptions() {
        return options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_option_answer, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConfigItem item = options.get(position);
        // Overwritten on every bind, so level always equals the item's current index in the list.
        item.level = position;
        holder.bind(item);
        return convertView;
    }

    class ViewHolder {
        private final TextView answerText;

        ViewHolder(View itemView) {
            answerText = itemView.findViewById(R.id.itemAnswer);
        }

        /**
         * An enabled item shows no text on the option_gone background. Otherwise the title is
         * shown on bg_idiom_option when the item is visible, else on bg_idiom_unhint when it is
         * finished, else on bg_answer_word; visible takes precedence over finished.
         */
        void bind(ConfigItem configItem) {
            answerText.setText(configItem.title);
            boolean enabled = configItem.enabled;
            answerText.setBackgroundResource(enabled ? R.drawable.option_gone : R.drawable.bg_answer_word);
            if (enabled) {
                answerText.setText("");
            } else {
                answerText.setText(configItem.title);
                if (configItem.visible) {
                    answerText.setBackgroundResource(R.drawable.bg_idiom_option);
                } else if (configItem.finished) {
                    answerText.setBackgroundResource(R.drawable.bg_idiom_unhint);
                }
            }
        }
    }
}
