/*
 * Shows a full-screen, non-cancelable tip for new users that closes only through its done button.
 * Pressing it logs a click stat, dismisses the dialog, then notifies the optional close listener.
 */
package fenvinix;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.homepage.R;

/**
 * 新用户剩余关卡提示弹框
 */

public class NewUserRemainLevelDialog extends BaseDialog {

    /**
     * Optional; when null, the done button only logs and dismisses.
     */
    RedBagCallback closeListener;

    public NewUserRemainLevelDialog(Activity activity) {
        super(activity);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_new_user_remain_level_tip);

        // setupFullscreen uses status and navigation bar color calls that exist only from API 21,
        // so older devices keep the default window look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            setupFullscreen();
        }
        // 配置窗口布局属性
        setupWindowLayout();


        findViewById(R.id.doneTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatHelper.trackNewUserGift("click", "done");
                dismiss();
                // Called after dismiss, so the listener runs with the dialog already closing.
                if (closeListener != null){
                    closeListener.close();
                }
            }
        });
        // With both off, back presses and outside taps are ignored, leaving the done button as the
        // only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void setupWindowLayout() {
        Window window = getWindow();
        if (window != null){
            View view = window.getDecorView();
            // Clearing decor padding together with MATCH_PARENT size lets the layout reach the
            // screen edges.
            view.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null){
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }
        }
    }

    private void setupFullscreen() {
        Window window = getWindow();
        View decorView = window.getDecorView();

        // A zero color is fully transparent, so only the layout's own content is visible over the
        // screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
    }

    public void setCloseListener(RedBagCallback closeListener){
        this.closeListener = closeListener;
    }
}
