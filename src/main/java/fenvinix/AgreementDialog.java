/*
 * Builds a centered prompt dialog that cannot be cancelled and is sized from the screen, with its
 * text optionally replaced by the prompt. A close or confirm tap dismisses it, records a stat
 * event and passes the tap to the listener, and showing it records its own stat event.
 */
package fenvinix;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 弹窗的监听
     */
    public interface DialogListener {
        /**
         * 点击关闭按钮
         */
        void onClose();

        /**
         * 点击确认按钮
         */
        void onConfirm();
    }

    private final String prompt;
    private final DialogListener listener;

    /**
     * setUp runs last, after prompt and listener are stored, because setUp reads prompt; the
     * dialog is therefore fully set up before any call to show.
     */
    public AgreementDialog(Activity activity, String prompt, DialogListener listener) {
        super(activity);
        this.prompt = prompt;
        this.listener = listener;
        setUp();
    }

    private void setUp() {
        setContentView(R.layout.dialog_unlock_withdrawal_prompt);
        TextView promptLabel = (TextView) findViewById(R.id.tv_prompt_content);
        // A null or empty prompt keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(prompt)) {
            promptLabel.setText(prompt);
        }
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            DisplayMetrics dm = activity.get().getResources().getDisplayMetrics();
            // Sizes come from the screen: a 1080x1920 screen gives 624*1080/720 = 936 wide and
            // 330*1920/1280 = 495 high. Multiplying before dividing keeps integer precision, and
            // any remainder is dropped.
            attributes.width = 624 * dm.widthPixels / 720;
            attributes.height = 330 * dm.heightPixels / 1280;
            window.setAttributes(attributes);
            window.setGravity(Gravity.CENTER);
        }
        // Back presses and outside touches do not close it, so only the two buttons wired below
        // end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.tv_btn_to_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Because the dialog is dismissed first, the listener runs after it is gone.
        if (isShowing()) {
            dismiss();
        }

        if (id == R.id.img_close) {
            StatHelper.trackSxcdWithdraw("click", "close", "");
            if (null != listener) {
                listener.onClose();
            }
        } else if (id == R.id.tv_btn_to_confirm) {
            StatHelper.trackSxcdWithdraw("click", "screen_button", "");
            if (null != listener) {
                listener.onConfirm();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        StatHelper.trackSxcdWithdraw("show", "tips_pop", "");
    }
}
