package fenvinix;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * 弹窗基类：弱引用持有所在的 Activity
 */
public class BaseDialog extends Dialog {
    /**
     * Cleared once the Activity is collected, so get() can return null.
     */
    protected WeakReference<Activity> activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = new WeakReference<>(activity);
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = new WeakReference<>(activity);
    }
}
