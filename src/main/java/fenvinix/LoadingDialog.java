package fenvinix;

import android.app.Activity;
import android.widget.ProgressBar;

/**
 * 加载中的转圈弹窗
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        // The back key cannot dismiss it; the caller has to dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(activity));
    }
}
