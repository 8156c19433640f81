/*
 * Static entry points that outside callers use to reach services resolved through ServiceRouter
 * paths. Two shared sets of activity names fill up through the add methods. Most of the code runs
 * the new-user red packet flow. It reads a task id stored per entrance id, fetches coin info first
 * when that id is 0, and then fetches red-bag info. The result is either claimed as cash, followed
 * by the receive animation, or passed back to the caller through RedInfoCallBack.
 */
package com.elvotro.crazyidiom.export;

import fenvinix.AnswerStore;
import fenvinix.GameConvertHelper;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.IPromotePopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AnswerPluginInterface {

    private static final String TAG = "AnswerPluginInterface";

    /**
     * Both sets only grow: the add methods merge into them and nothing here removes entries; being
     * HashSets, repeated names are kept once.
     */
    public static HashSet<String> sBackgroundActivityList = new HashSet<>();//支持后台页面列表
    public static HashSet<String> sPopupWindowActivityList = new HashSet<>();//支持引导弹窗页面列表

    /**
     * 获取现金数量
     */
    public static void fetchCashAmount(FetchCashAmountCallback listener){
        IGoldCoinService mIGoldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // The result is reported asynchronously: failure yields (false, 0.0f), success reads the
        // cash amount from the service after the refresh; a null listener is skipped in both
        // cases.
        mIGoldCoinService.fetchAccountInfo(new DataCallback() {
            @Override
            public void onFailure() {
                if(listener != null){
                    listener.onResult(false,0.0f);
                }
            }

            @Override
            public void onSuccess() {
                if(listener != null){
                    listener.onResult(true,mIGoldCoinService.getCashAmount());
                }
            }
        });
    }

    /**
     * 获取体力服务
     */
    public static IStrengthService getStrengthService(){
        return (IStrengthService)ServiceRouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
    }


    /**
     * 获取引导弹窗服务
     */
    public static IPromotePopupWindowService getPromotePopupWindowService(){
        return (IPromotePopupWindowService)ServiceRouter.getInstance().build("/promote_popup/PromotePopupWindowServiceImpl").navigation();
    }

    /**
     * 商变传值，增加支持后台的页面列表
     */
    public static void addBackgroundActivityList(Set<String> backgroundActivityList){
        // A null set is ignored; otherwise every name is logged in debug mode before being merged.
        if(backgroundActivityList != null){
            if (LogUtils.isDebug()) {
                Iterator<String> iter = backgroundActivityList.iterator();
                while (iter.hasNext()) {
                    String str = iter.next();
                    LogUtils.debug(TAG, "addBackgroundActivityList: [backgroundActivityList] "+str);
                }
            }

            sBackgroundActivityList.addAll(backgroundActivityList);
        }
    }

    /**
     * 商变传值，增加支持增加支持引导弹窗的页面列表
     */
    public static void addPopWindowActivityList(Set<String> popWindowActivityList){
        if(popWindowActivityList != null){
            if (LogUtils.isDebug()) {
                Iterator<String> iter = popWindowActivityList.iterator();
                while (iter.hasNext()) {
                    String str = iter.next();
                    LogUtils.debug(TAG, "addPopWindowActivityList:[popWindowActivityList] "+str);
                }
            }

            sPopupWindowActivityList.addAll(popWindowActivityList);
        }
    }

    /**
     * 商变活动列表点击进入混合闯关需求
     */
    public static void jumpToMixtureGamePage(){
        // The next game type is chosen for the level after the last passed one, e.g. 4 passed
        // gives nextGameType(5).
        int passedLevel = AnswerStore.getMixturePassedLevel();
        int nextGameType = AnswerStore.nextGameType(passedLevel+1);
        AnswerStore.launchGameActivity(nextGameType);
    }

    /**
     * Returns false for every id.
     */
    public static boolean isCanPopCrazyIdiom(int id){
        return false;
    }

    /**
     * 点击新用户引导按钮的回调
     *
     * @param entranceId 入口id
     */
    public static void onClickNewUserBtn(int entranceId) {
        getNewUserRedPackedInfo(entranceId);
    }


    /**
     * 获取新用户红包信息
     */
    private static void getNewUserRedPackedInfo(int entranceId) {
        // A stored value of 0 means no task id is known yet for this entrance, so coin info is
        // fetched first.
        int taskId = (int) PreferenceUtils.get(GameConvertHelper.getTaskIdKey(entranceId), 0);
        if (taskId == 0) {
            IGoldCoinService goldCoinServiceImpl = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (goldCoinServiceImpl != null) {
                goldCoinServiceImpl.fetchCoinInfo((code, e, data) -> {
                    if (code != 0) {
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AnswerPluginInterface", "onResult: [code, e, data]");
                        }
                        StatHelper.trackNewUserGift("dev_stat", "newuser_failure");
                    } else {
                        // Read again after the fetch succeeds instead of reusing the earlier 0.
                        int latestTaskId = (int) PreferenceUtils.get(GameConvertHelper.getTaskIdKey(entranceId), 0);
                        getRedBagInfo((ICashService)ServiceRouter.getInstance().build("/cash/ICashService").navigation(), latestTaskId);
                    }

                });
            }
        } else {
            getRedBagInfo((ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation(), taskId);
        }

    }

    private static void getRedBagInfo(ICashService cashService, final int taskId) {
        // On success, tracking and claiming run on the main thread; on failure, addCash runs with
        // null data on whatever thread delivers the callback.
        cashService.fetchRedBagInfo(new ResultCallback<CashRedBagInfo>() {
            @Override
            public void onResult(int code, Exception e, CashRedBagInfo data) {
                if (code == 0 && data != null) {
                    HandlerUtils.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tracked flag is 0 when the current cash amount is 0 and 1
                            // otherwise.
                            StatHelper.trackRedEnvelope("show", "red_envelope", data.curCashAmount == 0 ? 0 : 1);

                            addCash(taskId, data);
                        }
                    });
                } else {
                    addCash(taskId, null);
                }
            }
        });
    }

    public static void addCash(final int taskId, final CashRedBagInfo data) {
        ICashService cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        // The receive animation opens whatever result code comes back.
        cashService.doTaskRecvCash(taskId, data, 0.0f, 6, new ResultCallback() {
            @Override
            public void onResult(int code, Exception e, Object data) {
                ServiceRouter.getInstance().build("/common/ReceiveRedPackageAnimationActivity").withInt("animation_type", 110).navigation();

            }
        });
    }

    /**
     * 拉取红包信息并回调
     */
    private static void getRedBagInfoAndCallBack(final int taskId,final RedInfoCallBack redInfoCallBack){
        ICashService cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        // Success is delivered on the main thread after tracking; failure is reported directly on
        // the callback's thread with null info.
        cashService.fetchRedBagInfo(new ResultCallback<CashRedBagInfo>() {
            @Override
            public void onResult(int i, Exception e, CashRedBagInfo cashRedBagInfo) {
                if(i == 0 && cashRedBagInfo != null){
                    HandlerUtils.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            StatHelper.trackRedEnvelope("show", "red_envelope", cashRedBagInfo.curCashAmount == 0 ? 0 : 1);
                            redInfoCallBack.onResult(true,cashRedBagInfo,taskId);
                        }
                    });
                }else{
                    redInfoCallBack.onResult(false,null,taskId);
                }
            }
        });
    }

    /**
     * Same lookup as getNewUserRedPackedInfo but hands the result to the caller; if the coin fetch
     * fails a failed result is reported, and if the service is missing redInfoCallBack is never called.
     */
    private static void getTaskIdByEid(int entranceId,RedInfoCallBack redInfoCallBack) {
        int taskId = (int) PreferenceUtils.get(GameConvertHelper.getTaskIdKey(entranceId), 0);
        if (taskId == 0) {
            IGoldCoinService goldCoinServiceImpl = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (goldCoinServiceImpl != null) {
                goldCoinServiceImpl.fetchCoinInfo((code, e, data) -> {
                    if (code != 0) {
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AnswerPluginInterface", "onResult: [code, e, data]");
                        }
                        StatHelper.trackNewUserGift("dev_stat", "newuser_failure");
                        // In this branch the reported taskId is always 0, because the fetch only
                        // runs when no id was stored.
                        redInfoCallBack.onResult(false,null,taskId);
                    } else {
                        int latestTaskId = (int) PreferenceUtils.get(GameConvertHelper.getTaskIdKey(entranceId), 0);
                        getRedBagInfoAndCallBack(latestTaskId,redInfoCallBack);
                    }
                });
            }
        } else {
            getRedBagInfoAndCallBack(taskId,redInfoCallBack);
        }
    }

    /**
     * Public wrapper around getTaskIdByEid, so the result arrives through redInfoCallBack.
     */
    public static void getRedInfo(int entrance,RedInfoCallBack redInfoCallBack){
        getTaskIdByEid(entrance,redInfoCallBack);
    }

    /**
     * 获取红包数量视图
     */
    public static RedPackageNumView getRedPackageNumView(){
        // Builds a new view on each call, tied to the application context.
        return new RedPackageNumView(ContextHolder.getAppContext());
    }

    /**
     * 保存广告点击标记
     */
    public static void setADClickValue(boolean isClickAd){
        // Writes through the put overload that takes a preference name, under the same key that
        // HostActivity.navigateToHome writes.
        PreferenceUtils.put("host_app_start", ContextHolder.getAppContext(), "SP_KEY_IS_AD_CLICK", isClickAd);
    }
}
