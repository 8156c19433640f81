/*
 * Shows the level-passed red bag dialog and reports completion when the player closes it, the
 * claim fails, or the coin fly-up animation ends. Control runs through a chain. run() checks the
 * activity. showResultDialog() and initDialogWithCallback() each wrap the result callback with
 * logging and the fly-up animation. showPassDialog() decides whether the ad may be skipped, and
 * showRedPackageDialog() fetches red bag info through the cash service. openRedPackageDialog() and
 * displayRedPackageDialog() then build the dialog on a posted runnable. A finishing activity, a
 * missing service or a failed fetch ends the task early through finish().
 */
package fenvinix;

import android.animation.Animator;
import android.app.Activity;

import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.dialog.CommonResultDialog;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.ui.RedBagFlyUpAnimation;

import java.lang.ref.WeakReference;

/**
 * 描述：红包任务
 */
public class RedBagResultTask extends BaseTask {
    WeakReference<Activity> activityRef;
    int gameType;
    public RedBagResultTask(Activity activity,int gameType){
        activityRef = new WeakReference<>(activity);
        this.gameType = gameType;
    }

    @Override
    public void run() {
        // A cleared weak reference ends the task without showing anything.
        if(activityRef != null && activityRef.get() != null){
            showResultDialog(activityRef.get(), gameType);
        } else {
            finish();
        }
    }

    public void showResultDialog(Activity activity, int gameType) {
        StatHelper.trackTaskFlow("RedBagResultTask","start", "");
        if (LogUtils.isDebug()) {LogUtils.debug("BaseTask","initDialog: [activity, gameType, callBack]");}
        initDialogWithCallback(activity, gameType, new RedBagCallback() {
            @Override
            public void close() {
                // Close and failure arrive here from the wrapper in initDialogWithCallback, and
                // they end the task.
                finish();
            }

            @Override
            public void addRedSuccess(int code, boolean isLaunchGamePage) {
                // The task already ended when the fly-up animation ended.
            }

            @Override
            public void addRedFiled(int code, Exception e) {
                finish();
            }
        });
    }

    /**
     * 领取红包
     */
    public void initDialogWithCallback(Activity mContext, int type, RedBagCallback callback) {
        LogUtils.debug("initDialog", "initDialog: " + mContext.getClass().getSimpleName() + "==type:  " + type);

        LogUtils.debug("gameFlow", "进入游戏页面 : 显示闯关成功红包 initDialog " + mContext.getClass().getSimpleName() + "==type:  " + type);
        AnswerStore.refreshGoldCoin();
        AnswerStore.getMixturePassedLevel();
        // The wrapper passed down here is never null, so the default listener in
        // displayRedPackageDialog is not used on this path.
        showSuccessDialog(mContext, new RedBagCallback() {
            @Override
            public void close() {
                if (LogUtils.isDebug()) {LogUtils.debug("BaseTask", "close: []");}
                if (callback != null) {
                    callback.close();
                }
                StatHelper.trackRedEnvelope("close", "addRed",0);
            }

            @Override
            public void addRedSuccess(int code, boolean isLaunchGamePage) {
                if (LogUtils.isDebug()) {LogUtils.debug("BaseTask", "addRedSuccess: [code, isLaunchGamePage]");}
                StatHelper.trackRedEnvelope("close", "addRed",0);
                // A successful claim plays the fly-up animation. Its end or cancel calls finish()
                // first and then forwards the success to the outer callback.
                RedBagFlyUpAnimation animation = new RedBagFlyUpAnimation();
                animation.show(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        StatHelper.trackRedEnvelope("start", "gold_coin_anim",0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        StatHelper.trackRedEnvelope("end", "gold_coin_anim",0);
                        finish();
                        if (callback != null) {
                            callback.addRedSuccess(code, isLaunchGamePage);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        StatHelper.trackRedEnvelope("cancel", "gold_coin_anim",0);
                        finish();
                        if (callback != null) {
                            callback.addRedSuccess(code, isLaunchGamePage);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        StatHelper.trackRedEnvelope("repeat", "gold_coin_anim",0);
                    }
                });
            }

            @Override
            public void addRedFiled(int code, Exception e) {
                if (LogUtils.isDebug()) {LogUtils.debug("BaseTask", "addRedFiled: [code, e]");}
                StatHelper.trackRedEnvelope("failed", "addRed",0);
                // Failure is only logged here; the outer callback is what ends the task.
                if (callback != null) {
                    callback.addRedFiled(code, e);
                }
            }
        });
    }

    public void showSuccessDialog(Activity context, RedBagCallback callback) {
        // The level is read only for the debug log; the skip decision is made in showPassDialog.
        int nowLevel = AnswerStore.getMixturePassedLevel();
        if (LogUtils.isDebug()) {LogUtils.debug("BaseTask", "showSuccessDialog: mPassedGameLevel="+nowLevel);}

        showPassDialog(context, callback);
    }

    /**
     * 闯关成功步骤弹框
     */
    public void showPassDialog(Activity context, RedBagCallback callback) {
        LogUtils.debug("gameFlow", "进入成功页面 : 闯关成功 initDialog 具体弹窗");
        boolean canSkipAd;
        int currentCount;
        // Without the gold-coin service the interval counts as 0, as in AnswerStore.
        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        float coinFloatM = goldCoinService != null ? goldCoinService.getDynamicVideoInterval() : 0f;
        // SHOW_GIVE_UP_COUNT counts consecutive dialogs that allowed skipping the ad.
        // SHOW_AD_IS_CLICK, true by default, must also be true for a skip to be allowed.
        currentCount = (int) PreferenceUtils.get("SHOW_GIVE_UP_COUNT", 0);
        canSkipAd = (boolean) PreferenceUtils.get("SHOW_AD_IS_CLICK", true);

        LogUtils.debug("gameFlow", "进入成功页面 : 闯关成功 initNewDialog 当前动态广告间隔" + coinFloatM);

        boolean skipAd = true;
        // An interval of at most 1 never allows skipping and resets the stored count to 0.
        if (coinFloatM <= 1) {
            canSkipAd = false;
            currentCount = 0;
            PreferenceUtils.put("SHOW_GIVE_UP_COUNT", currentCount);
        } else if (coinFloatM <= 2) {
            // With an interval above 1 and up to 2, skipping alternates. Count 0 allows it and
            // becomes 1; the next dialog sees 1, is refused and resets to 0.
            if (currentCount < 1 && canSkipAd) {
                //允许跳过广告，次数加一
                currentCount++;
            } else {
                //禁止跳过广告，次数归零
                currentCount = 0;
                canSkipAd = false;
            }
            PreferenceUtils.put("SHOW_GIVE_UP_COUNT", currentCount);
        } else if (coinFloatM > 2) {
            // Above 2 the limit is two in a row. Counts 0 and 1 allow skipping and rise to 1 and
            // 2; a count of 2 is refused and reset to 0.
            if (currentCount < 2 && canSkipAd) {
                //允许跳过广告，次数加一
                currentCount++;
            } else {
                //禁止跳过广告，次数归零
                currentCount = 0;
                canSkipAd = false;
            }
            PreferenceUtils.put("SHOW_GIVE_UP_COUNT", currentCount);
        } else {
            canSkipAd = false;
        }
        skipAd = canSkipAd;

        // Game type 0 and the after_game ad scene are fixed for this path.
        showRedPackageDialog(context, 0, skipAd, "after_game", callback);
    }

    public void showRedPackageDialog(Activity activity, int gameType, boolean skipAd, String adScene, RedBagCallback callback) {
        // A finishing activity ends the task before the fetch starts.
        if (activity.isFinishing()) {
            if (LogUtils.isDebug()) {LogUtils.debug("BaseTask", "showRedPackageDialog: activity is finish");}
            finish();
            return;
        }
        ICashService service = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        if (service != null) {
            service.fetchRedBagInfo((code, exception, info) -> {
                onRedPackageResult(activity, gameType, skipAd, adScene, callback, code, exception, info);
            });
        } else {
            finish();
        }
    }

    private void onRedPackageResult(Activity activity, int gameType, boolean showAd, String adScene, RedBagCallback callback, int code, Exception exception, CashRedBagInfo info) {
        if (code == 0 && info != null) {
            // Only code 0 with non-null info continues, on a runnable posted through HandlerUtils.
            // The parameter named showAd carries the skipAd flag.
            HandlerUtils.post(() -> openRedPackageDialog(activity, gameType, showAd, adScene, info, callback));
        } else {
            finish();
        }
    }

    private void openRedPackageDialog(Activity activity, int gameType, boolean skipAd, String adScene, CashRedBagInfo info, RedBagCallback callback) {
        // The activity may have finished while the red bag was fetched.
        if (activity.isFinishing()) {
            finish();
            return;
        }
        displayRedPackageDialog(activity, gameType, skipAd, adScene, info, callback);
    }

    /**
     * Logs the task-end flow event and reports status 1. Every call to updateState in this class
     * goes through here.
     */
    private void finish(){
        StatHelper.trackTaskFlow("RedBagResultTask","end", "");
        updateState(0, 1);
    }

    private void displayRedPackageDialog(Activity activity, int gameType, boolean skipAd, String adScene, CashRedBagInfo info, RedBagCallback callback) {
        ILargeGoldCoinService largeCoinService = (ILargeGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/LargeGoldCoinServiceImpl").navigation();
        // When the large-coin count is exactly 2, the dialog opens as ACTIVE_PROGRESS_PRE;
        // otherwise it opens as PASS_GAME_PRE.
        boolean shouldShowActiveProgressPre = largeCoinService.getLargeCoinCount() == 2;
        CommonResultDialog.DialogType dialogType = shouldShowActiveProgressPre
                ? CommonResultDialog.DialogType.ACTIVE_PROGRESS_PRE : CommonResultDialog.DialogType.PASS_GAME_PRE;
        int currentLevel = AnswerStore.getMixturePassedLevel();
        // The value stored under the task-id key for 84 is passed to the dialog along with the
        // passed level; a missing value counts as 0.
        int correctTime = (int) PreferenceUtils.get(GameConvertHelper.getTaskIdKey(84), 0);

        // gameType == 0 becomes the dialog's boolean argument, which is true on the showPassDialog
        // path.
        CommonResultDialog resultDialog = new CommonResultDialog(activity, dialogType, info, currentLevel, correctTime, gameType == 0, skipAd);
        resultDialog.setAdScene(adScene);
        // The result listener is attached right after show(). It is either the caller's callback
        // or a default listener that ends the task itself.
        if(!resultDialog.isShowing()){
            resultDialog.show();
            if (callback != null) {
                resultDialog.setResultListener(callback);
            } else {
                // The default listener is used only when a caller passes a null callback to
                // showRedPackageDialog.
                resultDialog.setResultListener(new RedBagCallback() {
                    @Override
                    public void close() {
                        if (LogUtils.isDebug()) { LogUtils.debug("BaseTask", "showRedPackageDialog close: []");}
                        finish();
                    }

                    @Override
                    public void addRedSuccess(int code, boolean isLaunchGamePage) {
                        if (LogUtils.isDebug()) {LogUtils.debug("BaseTask","showRedPackageDialog addRedSuccess: [code, isLaunchGamePage]");}
                        // The task ends when the animation ends or is cancelled.
                        RedBagFlyUpAnimation animation = new RedBagFlyUpAnimation();
                        animation.show(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                StatHelper.trackRedEnvelope("start", "gold_coin_anim",0);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                StatHelper.trackRedEnvelope("end", "gold_coin_anim",0);
                                // Ending and cancelling both call finish, so the task ends however
                                // the animation stops.
                                finish();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                StatHelper.trackRedEnvelope("cancel", "gold_coin_anim",0);
                                finish();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                StatHelper.trackRedEnvelope("repeat", "gold_coin_anim",0);
                            }
                        });

                    }

                    @Override
                    public void addRedFiled(int code, Exception e) {
                        if (LogUtils.isDebug()) { LogUtils.debug("BaseTask", "showRedPackageDialog addRedFiled: [code, e]");}
                        StatHelper.trackRedEnvelope("failed", "addRed",0);
                        // A failed claim ends the task without any animation.
                        finish();
                    }
                });
            }
        }
    }
}
