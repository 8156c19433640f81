/*
 * Asks the update service to check for a new version and ends the task in two cases. It ends when
 * the check reports status 0 with data, after posting the update dialog to the main thread, or
 * when it reports status 2. Any other status, or status 0 with null data, leaves the task running.
 * With no update service, it ends at once.
 */
package fenvinix;

import android.app.Activity;

import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.common.interfaces.IUpdateService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;

/**
 * 检测升级的任务
 */

public class UpdateCheckTask extends BaseTask {

    private Activity activity;

    /**
     * Only the code and the data reach onUpgradeResult; the exception argument is dropped.
     */
    private ResultCallback callback = (code, e, data) -> onUpgradeResult(code, data);
    private IUpdateService iUpdateService;

    public UpdateCheckTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * 接收升级的结果
     */
    private void onUpgradeResult(int status, Object data) {
        // 状态为 0 时有新版本: 在主线程弹出升级提示, 任务随之结束
        if (status == 0 && data != null) {
            // iUpdateService was assigned in run before checkUpdate was called, so it is set here;
            // data is cast to UpdateInfoBean.
            HandlerUtils.post(() -> iUpdateService.showUpdateDialog(activity, (UpdateInfoBean) data));
            // Rewriting status to 2 sends the new-version case into the same finish path below.
            status = 2;
        }
        // 状态为 2 时结束任务, 继续执行下一个任务
        if (status == 2) {
            if (LogUtils.isDebug()) {
                LogUtils.d("UpdateCheckTask", "checkUpgrade: [ctx]");
            }
            finish();
        }
    }

    @Override
    public void run() {
        // 寻找更新服务
        iUpdateService = (IUpdateService) ServiceRouter
                .getInstance()
                .build("/self_update/UpdateService")
                .navigation();
        if (null != iUpdateService) {
            iUpdateService.checkUpdate(activity, callback);
        } else {
            // No update service was found, so the task ends without a check.
            finish();
        }
    }

    /**
     * 结束任务
     */
    public void finish() {
        updateState(0, 1);
        // Clearing the field does not withdraw the reference already passed to checkUpdate.
        callback = null;
    }
}
