package fenvinix;

import android.app.Activity;

import com.google.gson.Gson;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.homepage.bean.GiftPackData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 新用户礼包：首页弹窗任务。新用户流程结束后第一次运行时，从现金服务取一个红包，
 * 生成礼包存入 sp_key_new_user_gift_pack_data，标题栏入口和礼包页读取它。
 */
public class GiftPackPresenter extends BaseTask {

    public interface Listener {
        void onRefreshed(GiftPackData pack);
    }

    /**
     * Kept for the isFinishing check in run.
     */
    private final Activity activity;
    private Listener listener;

    public GiftPackPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 礼包只生成一次：新用户流程已走过（s_p_k_new_user 为 1），且倒计时尚未开始过
        boolean made = (long) PreferenceUtils.get("sp_key_new_user_gift_pack_count_down_start_time", 0L) != 0L
                || !"".equals(PreferenceUtils.get("sp_key_new_user_gift_pack_data", ""));
        if ((int) PreferenceUtils.get("s_p_k_new_user", 0) == 1 && !made && !activity.isFinishing()) {
            // Without a stored count, the pack holds 10 items.
            refresh(0, (int) PreferenceUtils.get("s_p_k_new_user_gift_pack_count", 10));
        } else {
            // Every path, including failures, ends in updateState(0, 1).
            updateState(0, 1);
        }
    }

    /**
     * 生成并保存礼包：itemCount 个等额红包，领取时按 taskType 上报
     */
    public void refresh(int taskType, int itemCount) {
        ICashService cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        // A count of zero or less produces no pack.
        if (cashService == null || itemCount <= 0) {
            updateState(0, 1);
            return;
        }
        // The result is handled on the UI thread. On failure nothing is saved, so the next run
        // tries again.
        cashService.fetchRedBagInfo((code, e, info) -> HandlerUtils.runOnUiThread(() -> {
            if (code == 0 && info != null) {
                GiftPackData pack = new GiftPackData();
                pack.a = taskType;
                // Total is the per-item amount times the count: 0.30 x 10 gives "3.00". Locale.US
                // keeps a dot as the decimal separator.
                pack.b = String.format(Locale.US, "%.2f", info.redBagCashAmount * itemCount);
                pack.c = info;
                pack.d = new ArrayList<>();
                for (int i = 0; i < itemCount; i++) {
                    GiftPackData.GiftItem item = new GiftPackData.GiftItem();
                    item.b = String.format(Locale.US, "%.2f", info.redBagCashAmount);
                    pack.d.add(item);
                }
                // Once this is saved, the made check in run is true from then on.
                PreferenceUtils.put("sp_key_new_user_gift_pack_data", new Gson().toJson(pack));
                // 标题栏的礼包入口收到事件后刷新
                EventBus.getDefault().post(new NewUserGiftPackCloseEvent());
                if (listener != null) {
                    listener.onRefreshed(pack);
                }
            }
            updateState(0, 1);
        }));
    }
}
