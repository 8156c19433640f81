/*
 * Waiting dialog that appears only if it is still wanted 500 ms after showDelayed; dismissing it
 * or detaching its window before then cancels the pending show.
 */
package fenvinix;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.crazyidiom.ad.R;

/**
 * 广告等待弹窗
 */
public class AdWaitingDialog extends BaseDialog {

    public AdWaitingDialog(Activity activity) {
        super(activity);
        setupDialog();
    }

    private void setupDialog() {
        setContentView(R.layout.ad_waiting_dialog);
        setCanceledOnTouchOutside(false);
        // Cancelling stays allowed, while taps outside the dialog are ignored.
        setCancelable(true);
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    public Runnable showRunnable = new Runnable() {

        @Override
        public void run() {
            show();
        }
    };

    /**
     * 延时展示等待弹窗
     */
    public void showDelayed() {
        handler.postDelayed(showRunnable, 500L);
    }

    @Override
    public void dismiss() {
        // Removing the pending show first keeps a later timer from reopening a dialog that has
        // already been dismissed.
        handler.removeCallbacks(showRunnable);
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
