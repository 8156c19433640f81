/*
 * Shows a full-screen dialog with the withdrawn amount exactly as the caller passes it. The close
 * button only dismisses, while the back-home button dismisses and then opens the home page. Both
 * buttons act only while the dialog is showing, so a repeated tap after dismissal does nothing.
 * Back and outside touches are disabled.
 */
package fenvinix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class WithdrawalSuccessDialog extends BaseDialog {


    public WithdrawalSuccessDialog(Activity context, String amount) {
        super(context);
        initWindow();
        showAmount(amount);
    }

    private void showAmount(String amount) {
        setContentView(R.layout.dialog_withdrawal_success);
        ((TextView) findViewById(R.id.tv_withdrawal_amount)).setText(amount);
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    dismiss();
                }
            }
        });

        findViewById(R.id.btn_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    dismiss();
                    ServiceRouter.getInstance().build("/home_page/HomeActivity").navigation();
                }

            }
        });

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Removes the decor padding and stretches the window to fill the screen; from API 21 the
     * content also lays out behind a transparent status bar. A missing window or missing
     * attributes leaves the defaults in place.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes == null) {
            return;
        }

        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        if (Build.VERSION.SDK_INT >= 21) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


}
