/*
 * Wraps a statistics service in static helpers. init stores one StatApi instance, and each track
 * method builds a string map, mostly with action, type and attr keys, under a fixed event id.
 * Every event goes through sendEventMap into sendEvent, which adds pvc when it is set, notifies
 * the optional listener and forwards to the service with a count of 1. Each method that touches
 * statService needs init to have run first. State lives in three static fields shared across the
 * process.
 */
package fenvinix;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.appstore.statistics.DefaultStatApi;
import com.qihoo.appstore.statistics.StatApi;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class StatHelper {
    /**
     * Assigned only in init and null before that, so any call that reaches it earlier throws
     * NullPointerException.
     */
    private static StatApi statService;
    /**
     * Sent as "pvc" with each event while it is non-empty; null or "" leaves the key out.
     */
    private static String pvcValue;
    /**
     * An optional hook called synchronously for each event before the service sees it; null
     * disables it.
     */
    public static StatListener listener;

    /**
     * The first call fetches the DefaultStatApi singleton and initializes it with each parameter
     * except syn. A later call throws in debug builds and is ignored otherwise, so the first
     * configuration wins.
     */
    public static void init(Context application, boolean syn, boolean enable, String productID, String channelId,
            String ip, StatType statType, boolean autoSendJunkPid) {
        if (LogUtils.isDebug()) LogUtils.d("StatHelper",
                "init = " + syn + ", " + enable + ", " + productID + ", " + channelId + ", " + ip + ", " + statType
                        + ", " + autoSendJunkPid);

        if (statService == null) {
            statService = DefaultStatApi.getInstance();
            statService.initWithType(application, enable, productID, channelId, ip, statType, autoSendJunkPid);
        } else {
            if (LogUtils.isDebug()) throw new RuntimeException("StatHelper has init ~~~ ");
        }
    }

    /**
     * Calls init on the already created service with a different parameter set. It has to follow
     * init, since statService is not created here.
     */
    public static void initBasic(Context application, boolean enableDebug, String productId, String channelId,
            String customDatavers) {
        statService.init(application, enableDebug, productId, channelId, customDatavers);
    }

    public static void setPvcValue(String value) {
        pvcValue = value;
    }

    /**
     * For example, onEvent("x") sends {action="", label=null, refer=null, property=null}, plus pvc
     * when set.
     */
    public static void onEvent(String eventId) {
        trackEvent(eventId, "");
    }

    // 事件不带count参数
    public static void trackEvent(String eventId, String action) {
        // Each step of the chain through trackWithLabel and trackWithRefer to trackFull fills one
        // more argument with null.
        trackWithLabel(eventId, action, null);
    }

    private static void trackWithLabel(String eventId, String action, String label) {
        trackWithRefer(eventId, action, label, null);
    }

    private static void trackWithRefer(String eventId, String action, String label, String refer) {
        trackFull(eventId, action, label, refer, null);
    }

    private static void trackFull(String eventId, String action, String label, String refer, String property) {
        // All four keys are always put, null values included, which HashMap permits.
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("label", label);
        map.put("refer", refer);
        map.put("property", property);
        sendEventMap(eventId, map);
    }

    /**
     * The timer helpers forward straight to the service: startTimer to setCurrentPage,
     * startTimerWithParam to setPrePage, endTimer to disable and flush to reset.
     */
    public static void startTimer(String timerName) {
        statService.setCurrentPage(timerName);
    }

    public static void startTimerWithParam(String timerName, String param) {
        statService.setPrePage(timerName, param);
    }

    public static void endTimer(String timerName) {
        statService.disable(timerName);
    }

    public static void flush() {
        statService.reset();
    }

    /**
     * This is the public entry point for every event here, and the count passed on is always 1.
     */
    public static void sendEventMap(String fileName, Map<String, String> map) {
        sendEvent(fileName, map, 1);
    }

    private static void sendEvent(String eventId, Map<String, String> map, int count) {
        // A null map becomes an empty one, so pvc can still be added and the listener never
        // receives null.
        if (map == null) {
            map = new HashMap<>();
        }

        // Writes into the caller's map. Maps passed through trackWithdrawMap, trackWechatLoginMap,
        // trackKeyBehaviorMap or trackDebugMap therefore gain a pvc entry, and any pvc the caller
        // set is replaced.
        if (!TextUtils.isEmpty(pvcValue)) {
            map.put("pvc", pvcValue);
        }

        if (LogUtils.isDebug()) LogUtils.d("StatHelper", "eventId = " + eventId + ", map = " + map);

        // Runs before statService is touched and gets the same map instance, so its changes reach
        // the tracked event. It also still fires when statService is null.
        if (listener != null) {
            listener.onSendEvent(eventId, map);
        }
        statService.trackEvent(eventId, map, count);
    }

    /**
     * Returns the service's getQdasId value, so it needs init first.
     */
    public static String getStatId() {
        return statService.getQdasId();
    }

    // 记入 '_ZS_fkdcy_sy'
    public static void trackAction(String action, String type) {
        // A null attr means trackSyEvent leaves the attr key out.
        trackSyEvent(action, type, null);
    }

    public static void trackSyEvent(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // attr is added only when non-empty; trackWithdraw, by contrast, always stores it.
        if (!TextUtils.isEmpty(attr)) {
            map.put("attr", attr);
        }
        sendEventMap("_ZS_fkdcy_sy", map);
    }

    public static void trackSplash(String action, String type) {
        // Like most helpers below, builds a fresh map, so no caller data is altered, and stores
        // action and type even when null.
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        sendEventMap("_ZS_fkdcy_splash", map);
    }

    // 隐私政策弹框事件
    public static void trackPrivacyPop(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        sendEventMap("_ZS_xgrl_privacy_pop", map);
    }

    // 提现相关事件
    public static void trackWithdraw(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // Stored unconditionally, so a null attr still appears as a key.
        map.put("attr", attr);
        sendEventMap("_ZS_fkdcy_withdraw", map);
    }

    // 提现事件（自定义参数）
    public static void trackWithdrawMap(HashMap<String, String> eventMap) {
        // Sends the caller's own map under the same event id as trackWithdraw, with whatever keys
        // the caller chose.
        sendEventMap("_ZS_fkdcy_withdraw", eventMap);
    }

    // 提现弹框相关事件
    public static void trackCashPop(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        sendEventMap("ZS_fkdcy_cash_pop", map);
    }

    // 微信登录弹窗相关
    public static void trackWechatLoginPop(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        sendEventMap("_ZS_wechatlogin_pop", map);
    }

    /**
     * Shares the event id of trackWechatLoginPop, but the keys come from the caller.
     */
    public static void trackWechatLoginMap(Map<String, String> map) {
        sendEventMap("_ZS_wechatlogin_pop", map);
    }

    // 成语接龙相关
    public static void trackIdiomJielong(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        sendEventMap("_ZS_fkdcy_idiom_jielong", map);
    }

    public static void trackIdiomJielongAttr(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        sendEventMap("_ZS_fkdcy_idiom_jielong", map);
    }

    public static void trackIdiomJielongCopy(Map<String, String> map) {
        // Copies into a new map first, so unlike the other map-taking helpers, the caller's map
        // does not gain pvc. A null map throws in putAll.
        Map<String, String> merge = new HashMap<>();
        merge.putAll(map);
        sendEventMap("_ZS_fkdcy_idiom_jielong", merge);
    }

    // 成语看图相关
    public static void trackIdiomPicture(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        sendEventMap("_ZS_fkdcy_idiom_picture", map);
    }

    public static void trackIdiomPictureAttr(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        sendEventMap("_ZS_fkdcy_idiom_picture", map);
    }

    public static void trackExternalPop(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        // When type is null or empty, the event carries only action.
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }

        StatHelper.sendEventMap("_ZS_fkdcy_external_pop", map);
    }

    public static void trackPageShow(String type) {
        Map<String, String> map = new HashMap<>();
        // The argument is stored under "action", not "type".
        map.put("action", type);
        sendEventMap("page_show", map);
    }

    public static void trackCleanLockpop(String action, String adId) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        // ad_id is added only when StringUtils.isEmpty reports it non-empty.
        if (!StringUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        sendEventMap("__ZS_clean_lockpop", map);
    }

    public static void skip(String weixinId) {
    }

    public static void trackLoadPic() {
        Map<String, String> map = new HashMap<>();
        // The action is fixed, so the event takes no caller input.
        map.put("action", "load_pic");
        StatHelper.sendEventMap("_ZS_fkdcy_e_gameg", map);
    }

    // 通知栏相关统计
    public static void trackNotificationBar(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        sendEventMap("_ZS_fkdcy_notification_bar", map);
    }

    public static void trackGoldPop(String action, String type, int gold) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // -1 means no gold value and drops attr. Any other number, 0 included, is sent as text, so
        // 0 becomes "0".
        if (gold != -1) {
            map.put("attr", gold + "");
        }

        sendEventMap("_ZS_fkdcy_gold_pop", map);
    }

    public static void trackSuccessPage(String action, String type,int gold) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // Unlike trackGoldPop there is no sentinel, so even -1 is sent as "-1".
        map.put("attr", gold + "");

        sendEventMap("_ZS_fkdcy_success_page", map);
    }

    // 答题类型
    public static void trackAnswer(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);

        sendEventMap("_ZS_fkdcy_answer", map);
    }

    // 存钱袋
    public static void trackPiggyBank(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);

        sendEventMap("_ZS_fkdcy_piggy_bank", map);
    }

    // 新人有礼
    public static void trackNewUserGift(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);

        sendEventMap("_ZS_fkdcy_newuser_gift", map);
    }

    public static void trackNewUserGiftAttr(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);

        sendEventMap("_ZS_fkdcy_newuser_gift", map);
    }

    // 设置
    public static void trackSetup(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);

        sendEventMap("_ZS_fkdcy_setup", map);
    }

    // 我的
    public static void trackMe(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // An empty attr is left out, as in trackSyEvent and trackTaskFlow.
        if (!TextUtils.isEmpty(attr)) {
            map.put("attr", attr);
        }

        sendEventMap("_ZS_fkdcy_me", map);
    }

    // 红包
    public static void trackRedEnvelope(String action, String type, int amount) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // Shares its event id with trackRedEnvelopeGiveUp: this one carries the amount as attr
        // text, the other a giveup flag.
        map.put("attr", amount + "");

        sendEventMap("_ZS_fkdcy_red_envelope", map);
    }

    public static void trackRedEnvelopeGiveUp(String action, String type, boolean giveup) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // The boolean travels as "1" or "0".
        map.put("giveup", giveup ? "1" : "0");

        sendEventMap("_ZS_fkdcy_red_envelope", map);
    }

    // 红包领取
    public static void trackRedEnvelopeReceive(String action, String type, int amount) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", amount + "");

        sendEventMap("_ZS_fkdcy_red_envelope_receive", map);
    }

    // 红包提现
    public static void trackRedEnvelopeWithdraw(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);

        sendEventMap("_ZS_fkdcy_red_envelope_withdraw", map);
    }

    // 成语关键行为
    // type,attr,action
    public static void trackKeyBehavior(String type, String attr, String action) {
        // The arguments come type first, but the keys match the other helpers, so swapping them at
        // a call site mislabels the data.
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);

        sendEventMap("_ZS_fkdcy_key_behavior", map);
    }

    public static void trackKeyBehaviorMap(Map<String, String> map) {
        sendEventMap("_ZS_fkdcy_key_behavior", map);
    }

    // 关卡总览
    public static void trackLevelPage(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);

        sendEventMap("_ZS_fkdcy_levelpage", map);
    }

    // 升级弹窗
    public static void trackUpgradePop(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);

        sendEventMap("_ZS_fkdcy_upgrade_pop", map);
    }

    // 升级弹窗内元素
    public static void trackUpgradeElement(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);

        sendEventMap("_ZS_fkdcy_upgrade_element", map);
    }

    public static void trackDebug(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);

        sendEventMap("_ZS_fkdcy_debug", map);
    }

    public static void trackDebugMap(Map<String, String> map) {
        sendEventMap("_ZS_fkdcy_debug", map);
    }

    // 游戏页面
    public static void trackGamePage(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);

        sendEventMap("_ZS_fkdcy_game_page", map);
    }

    // 现金满足弹窗
    public static void trackCashFull(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);

        sendEventMap("_ZS_fkdcy_cash_full", map);
    }

    // 充值
    public static void trackCharge(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);

        sendEventMap("_ZS_sxcd_charge", map);
    }

    // 提现
    public static void trackSxcdWithdraw(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);

        sendEventMap("_ZS_sxcd_withdraw", map);
    }

    public static void trackPacket(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);

        sendEventMap("_ZS_jscd_packet", map);
    }

    // 任务相关事件
    public static void trackTaskFlow(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // With attr empty, the event holds just action and type, plus pvc when set.
        if (!TextUtils.isEmpty(attr)) {
            map.put("attr", attr);
        }

        sendEventMap("_ZS_fkdcy_task_flow", map);
    }

    // 抽奖
    public static void trackLottery(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);

        sendEventMap("_ZS_fkdcy_lottery", map);
    }

    /**
     * Implemented by the object assigned to listener. onSendEvent receives the event id and the
     * live map just before the service call.
     */
    public interface StatListener {
        public void onSendEvent(String eventID, Map<String, String> map);
    }
}
