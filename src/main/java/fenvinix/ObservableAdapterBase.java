package fenvinix;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据源：条目数和每个条目的 View（convertView 不为空时可复用）
 */
public abstract class ObservableAdapterBase {
    public abstract int getCount();

    /**
     * index runs from 0 to getCount() - 1.
     */
    public abstract View getView(int index, View convertView, ViewGroup parent);
}
