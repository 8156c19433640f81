/*
 * Runs the new-user reward only while the stored user status is 0. On that run it sets the status
 * to 1, marks the gift pack as available, fetches red bag info through the cash service and shows
 * the reward dialog. The dialog's result listener drives the rest: a successful claim plays the
 * fly-up coin animation and then a remaining-level dialog. A close, a failure, a cancelled
 * animation, or a missing activity or service ends the task through finish(). Completion is
 * reported by calling updateState(0, 1), either through finish(), which also logs the task end, or
 * directly from the remaining-level dialog's close.
 */
package fenvinix;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;

import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.dialog.CommonResultDialog;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.ui.RedBagFlyUpAnimation;

import java.lang.ref.WeakReference;

/**
 描述：新用户奖励
 */
public class NewUserGiftTask extends BaseTask {
    /**
     * Held weakly and read again after the coin animation ends, so the later dialog gets whatever
     * the reference holds at that moment, which may be null.
     */
    public WeakReference<Activity> activityRef;
    private CommonResultDialog resultDialog;
    public NewUserGiftTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        StatHelper.trackTaskFlow("NewUserCheckTask","start", "");
        if (LogUtils.isDebug()) {LogUtils.debug("NewUserCheckTask", "run: try");}
        // Status 0, the default when nothing is stored, is the only value that shows the reward;
        // any other value finishes at once.
        int newUserStatus = (int) PreferenceUtils.get("s_p_k_new_user", 0);
        if(newUserStatus == 0){
            if (LogUtils.isDebug()) {LogUtils.debug("NewUserCheckTask", "run: start");}
            // The status is set to 1 before the activity is checked, so even a run with no live
            // activity will not offer the gift again.
            PreferenceUtils.put("s_p_k_new_user_enter_app_time", System.currentTimeMillis());
            PreferenceUtils.put("s_p_k_new_user", 1);//改用户状态
            PreferenceUtils.put("s_p_k_new_user_gift_pack",true);//标记可以开启奖励红包
            StatHelper.trackAction("show", "gift");
            Activity activity = activityRef.get();
            if(activity != null){
                showRewardDialog(activity, 0);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void showRewardDialog(Activity activity, int gameType) {
        if (LogUtils.isDebug()) {LogUtils.debug("NewUserCheckTask", "showRewardDialog: [activity, newUserTaskID]");}
        ICashService service = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        // If the cash service is absent, the task finishes without showing a dialog.
        if (service != null) {
            service.fetchRedBagInfo((code, exception, info) -> {
                onRewardResult(activity, gameType, code, exception, info);
            });
        } else {
            finish();
        }

    }

    private void onRewardResult(Activity activity, int gameType, int code, Exception exception, CashRedBagInfo info) {
        // Only code 0 with non-null info opens the dialog, and the dialog is built in a runnable
        // posted through HandlerUtils rather than inside the fetch callback. Every other result
        // logs a generation failure and finishes.
        if (code == 0 && info != null) {
            HandlerUtils.post(() -> showResultDialog(activity, info, gameType));
        } else {
            StatHelper.trackNewUserGift("gen_red_bag","gen_fail");
            finish();
        }
    }

    private void showResultDialog(Activity activity, CashRedBagInfo info, int gameType) {
        resultDialog = new CommonResultDialog(
                activity, CommonResultDialog.DialogType.NEW_USER_END, info, -1
                , gameType, true,false);
        resultDialog.setAdScene("new_reward");
        resultDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                StatHelper.trackNewUserGift("on_show","newuser_gift");
                if (LogUtils.isDebug()) {LogUtils.debug("NewUserCheckTask", "onShow: [dialog]");}
            }
        });
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StatHelper.trackNewUserGift("on_dismiss","newuser_gift");
                if (LogUtils.isDebug()) {LogUtils.debug("NewUserCheckTask", "onDismiss: [dialog]");}
            }
        });
        // This listener decides when the task ends; the show and dismiss listeners above only log.
        resultDialog.setResultListener(new RedBagCallback() {
            @Override
            public void close() {
                finish();
            }

            @Override
            public void addRedSuccess(int code, boolean isLaunchGamePage) {
                // Code 0 means the claim succeeded. Completion then waits for the animation and
                // the follow-up dialog instead of happening here.
                if(code == 0){
                    StatHelper.trackNewUserGift("return","receive_success");
                    RedBagFlyUpAnimation animation = new RedBagFlyUpAnimation();
                    animation.show(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            StatHelper.trackNewUserGift("start", "gold_coin_anim");
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            StatHelper.trackNewUserGift("end", "gold_coin_anim");
                            NewUserRemainLevelDialog dialog = new NewUserRemainLevelDialog(activityRef.get());
                            dialog.setCloseListener(new DialogCloseListener() {

                                @Override
                                public void close() {
                                    super.close();
                                    // This path reports completion without finish(), so no
                                    // task-end flow event is logged for a completed claim.
                                    updateState(0, 1);
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            StatHelper.trackNewUserGift("cancel", "gold_coin_anim");
                            // A cancelled animation skips the remaining-level dialog and ends the
                            // task.
                            finish();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            StatHelper.trackNewUserGift("repeat", "gold_coin_anim");
                        }
                    });
                } else {
                    finish();
                    StatHelper.trackNewUserGift("return","receive_fail");
                }
            }

            @Override
            public void addRedFiled(int code, Exception e) {
                finish();
            }
        });
        resultDialog.show();
        StatHelper.trackNewUserGift("show", "newuser_gift");
    }

    /**
     * Logs the task-end flow event and then reports status 1. Every exit uses it except the
     * remaining-level dialog's close.
     */
    private void finish(){
        StatHelper.trackTaskFlow("NewUserCheckTask","end", "");
        updateState(0, 1);
    }
}
