/*
 * Shows a full-screen, non-cancelable guide tip picked at random from ten entries, and closes
 * itself after five seconds. Construction sets up the window, binds views, fills the tip, then
 * queues the delayed close, in that order because showGuide writes into the views bound just
 * before it. Tip 0 asks the cash service for the withdrawal task and shows the remaining amount,
 * tip 1 asks the gold coin service and shows withdraw progress, and other tips come straight from
 * resources. When a service is missing, fails, or the cash goal is already met, showGuide draws a
 * new tip and tries again.
 */
package fenvinix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.utils.HandlerUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.homepage.R;
import com.qihoo360.crazyidiom.homepage.bean.GuideItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GuideDialog2 extends BaseDialog {

    /**
     * Indexed 0 to 9 to match the range of randomGuideIndex; entries 0 and 1 use format arguments
     * that showGuide fills, the rest are plain strings.
     */
    private static final List<GuideItem> guideItems = new ArrayList<>();
    private int guideIndex;

    static {
        guideItems.add(0, new GuideItem(R.drawable.home_icon_guide_red_bag, R.string.home_guide_content_1));
        guideItems.add(1, new GuideItem(R.drawable.home_icon_guide_video, R.string.home_guide_content_2));
        guideItems.add(2, new GuideItem(R.drawable.home_icon_guide_video, R.string.home_guide_content_3));
        guideItems.add(3, new GuideItem(R.drawable.home_icon_guide_red_bag, R.string.home_guide_content_4));
        guideItems.add(4, new GuideItem(R.drawable.home_icon_guide_video, R.string.home_guide_content_5));
        guideItems.add(5, new GuideItem(R.drawable.home_icon_guide_red_bag, R.string.home_guide_content_6));
        guideItems.add(6, new GuideItem(R.drawable.home_icon_guide_red_bag, R.string.home_guide_content_7));
        guideItems.add(7, new GuideItem(R.drawable.home_icon_guide_video, R.string.home_guide_content_8));
        guideItems.add(8, new GuideItem(R.drawable.home_icon_guide_strength, R.string.home_guide_content_9));
        guideItems.add(9, new GuideItem(R.drawable.home_icon_guide_red_bag, R.string.home_guide_content_10));
    }

    private TextView contentView;
    private ImageView iconView;

    /**
     * Bound to the main looper so dismiss runs on the UI thread; message 0 is the close signal
     * sent from the constructor.
     */
    private final Handler autoDismissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) dismiss();
        }
    };

    private final int mode = 0;

    public GuideDialog2(Activity activity) {
        super(activity, R.style.TransparentBackgroundDialog);
        setupWindow();
        bindViews();
        showGuide();
        // Fires 5000 ms after construction unless dismiss has already cleared the message.
        autoDismissHandler.sendEmptyMessageDelayed(0, 5000);
    }


    private void bindViews() {
        setContentView(R.layout.dialog_guide);
        contentView = findViewById(R.id.tv_content);
        iconView = findViewById(R.id.img_content_icon);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void showGuide() {
        // Each call draws a fresh index, so a retry may land on the same special tip again and
        // repeat its fetch.
        guideIndex = randomGuideIndex();

        if (guideIndex == 0) {
            ICashService cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
            if (cashService != null) {
                cashService.fetchCashTask((result, exception, cashTask) -> {
                    HandlerUtils.runOnUiThread(() -> {
                        // A result of 0 with a task counts as success; anything else draws another
                        // tip.
                        if (result == 0 && cashTask != null) {
                            if (cashTask.curCashAmount >= cashTask.withdrawalThreshold) {
                                // 已达到或超过目标, 重新生成索引
                                showGuide();
                            } else {
                                // Remaining is threshold minus current, with two decimals:
                                // threshold 10 and current 3.5 give "6.50", passed along with the
                                // threshold as the string's two arguments.
                                String formatRemain = new DecimalFormat("0.00").format(cashTask.withdrawalThreshold - cashTask.curCashAmount);
                                contentView.setText(activity.get().getResources().getString(guideItems.get(guideIndex).textRes,
                                        formatRemain,
                                        cashTask.withdrawalThreshold));
                                iconView.setBackgroundResource(guideItems.get(guideIndex).iconRes);
                            }
                        } else {
                            // 值无效, 重新生成索引
                            showGuide();
                        }
                    });
                });
            } else {
                // service无效, 重新生成索引
                showGuide();
            }
        } else if (guideIndex == 1){
            IGoldCoinService iGoldCoinService = (IGoldCoinService) ServiceRouter.
                    getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (iGoldCoinService != null) {
                iGoldCoinService.fetchAccountInfo(new DataCallback() {
                    @Override
                    public void onSuccess() {
                        int coinNumber;
                        // Withdraw progress is the single format argument of tip 1's string.
                        coinNumber = iGoldCoinService.getWithdrawProgress();
                        GuideItem guideItem = guideItems.get(guideIndex);
                        contentView.setText(activity.get().getResources().getString(guideItem.textRes,
                                coinNumber));
                        iconView.setBackgroundResource(guideItem.iconRes);
                    }

                    @Override
                    public void onFailure() {
                        // The retry runs on the UI thread because showGuide may write the views
                        // directly on its plain-tip path.
                        HandlerUtils.runOnUiThread(() -> {
                            // 重新生成索引
                            showGuide();
                        });

                    }
                });
            } else {
                // service无效, 重新生成索引
                showGuide();
            }
        } else {
            // Tips 2 to 9 need no data and are shown at once.
            GuideItem guideItem = guideItems.get(guideIndex);
            contentView.setText(activity.get().getResources().getString(guideItem.textRes));
            iconView.setBackgroundResource(guideItem.iconRes);
        }

    }

    private int randomGuideIndex() {
        // Yields 0 to 9 inclusive, one value per entry in guideItems.
        return new Random().nextInt(10);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            // Remove paddings
            view.setPadding(0, 0, 0, 0);
            // Full-size attributes let the dialog cover the whole screen.
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            // The status bar color call needs API 21, so transparency and layout behind the status
            // bar only apply from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void dismiss() {
        // Clearing every pending message stops the delayed close from calling dismiss a second
        // time after a manual close.
        autoDismissHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events the dialog leaves unhandled are replayed to the activity, while the return value
        // still reflects only the dialog's own handling.
        boolean ret = super.dispatchTouchEvent(ev);
        if (!ret) {
            // 未处理的事件交给 Activity
            activity.get().dispatchTouchEvent(ev);
        }
        return ret;
    }

}
