package fenvinix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 设置页列表，每行显示一个 SettingsItem。
 */
public class SettingsAdapter extends BaseAdapter {
    private final List<SettingsItem> items;
    private final Context context;

    public SettingsAdapter(List<SettingsItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every view below is set again on each call; otherwise
        // it would keep the previous item's values.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_settings, parent, false);
        SettingsItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.settings_item_icon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.settings_item_title)).setText(item.title);
        TextView content = view.findViewById(R.id.settings_item_content);
        content.setText(item.content);
        // Only null hides the text; an empty string still leaves the view in the row.
        content.setVisibility(item.content == null ? View.GONE : View.VISIBLE);
        setImage(view.findViewById(R.id.settings_item_switch), item.switchState);
        setImage(view.findViewById(R.id.settings_item_post), item.postPic);
        return view;
    }

    /**
     * A resource of 0 means the item has no such image, so the view is hidden rather than left
     * blank.
     */
    private static void setImage(ImageView view, int res) {
        view.setImageResource(res);
        view.setVisibility(res == 0 ? View.GONE : View.VISIBLE);
    }
}
