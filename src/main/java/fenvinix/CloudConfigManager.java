/*
 * Pulls remote settings from several endpoints and spreads them into local preferences and into
 * services looked up by route path through ServiceRouter. fetchCloudConfig parses the general
 * config with Gson and drops it unless the code is 0. It then writes each section it finds,
 * skipping most zero or empty values so earlier stored settings survive; the privacy-popup section
 * goes through applyCloudConfig. fetchUserGroup and fetchGroupId fetch the user's group, and
 * fetchWithParams sends a query built by appendParams without reading the reply. The single
 * instance holds the needFetchGroup flag, which stops group fetches after one fully parsed
 * response.
 */
package fenvinix;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.IAppInstallAndUninstallDialogService;
import com.qihoo360.crazyidiom.common.interfaces.IChargePopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.IPromotePopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.IWifiPopupWindowService;
import com.qihoo360.crazyidiom.userinfo.IdiomSidStore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云控配置管理
 */
public class CloudConfigManager {
    /**
     * Starts true and is cleared only after a group response whose data object yielded both
     * group_name and scene; once false, fetchUserGroup does nothing for the life of this instance.
     */
    private boolean needFetchGroup = true;
    private static CloudConfigManager instance;

    private CloudConfigManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one needFetchGroup flag.
     */
    public static CloudConfigManager getInstance() {
        if (instance == null) {
            instance = new CloudConfigManager();
        }
        return instance;
    }

    /**
     * One Gson serves two jobs: it parses the config response and it serializes list sections
     * before they are stored.
     */
    private final Gson gson = new Gson();

    /**
     * 拉取通用配置
     */
    public void fetchCloudConfig() {
        String url = ApiUrls.getCloudDataUrl();
        // Both outcomes arrive through this callback; onFailure is empty, so a failed request
        // leaves every stored value as it was.
        HttpClient.getInstance().get(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onSuccess(Call call, String result) {
                // An empty body only logs when debug logging is on and returns before any parsing.
                if (TextUtils.isEmpty(result)) {
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.d("CloudDataManager", "onResponse: [call, response]");
                    }
                    return;
                }
                PopupConfigResponse.ConfigData data = null;
                // A parse exception, a null response or a code other than 0 all leave data null,
                // and the next check returns on that, so a malformed reply writes no partial
                // settings.
                try {
                    PopupConfigResponse response = gson.fromJson(result, PopupConfigResponse.class);
                    if (response != null) {
                        if (response.code == 0) {
                            data = response.data;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.d("CloudDataManager", "onResponse: [call, response]");
                    }

                    return;
                }

                // Only a positive server time is stored; zero or a negative value leaves the
                // previous calibration in place.
                if (data.curTime > 0) {
                    //本地服务时间校准
                    PreferenceUtils.put("SP_KEY_NET_CURRENT_TIME", data.curTime);
                }

                if (data.game != null) {
                    // Zero counts as not set, so the stored strength cap is replaced only by a
                    // nonzero value.
                    if (data.game.powerValue != 0) {
                        PreferenceUtils.put("s_p_k_strength_max", data.game.powerValue);
                    }
                    // popStep and the mixture steps apply only when one of these two AppHelper
                    // checks is true, while the other game fields here apply in any mode.
                    if (AppHelper.isAlwaysEnabled() || AppHelper.isAnswerApp()) {

                        if (data.game.popStep != 0) {
                            PreferenceUtils.put("SP_KEY_IDIOM_ANSWER_POP_STEP", data.game.popStep);
                        }
                        // Passed through unfiltered, unlike answerPopStep, so zero values reach
                        // AnswerStore.
                        AnswerStore.setMixtureStep(data.game.gameSwitchStep, data.game.secondGameSwitchStep, data.game.gameSwitchSplitLevel);

                    }
                    // Runs whenever game is present, though it reads data.adSceneKeep rather
                    // than game.
                    GameConvertHelper.setAdConfig(data.adSceneKeep);
                    // Stored with no zero check, so a response without this interval overwrites
                    // the previous one with 0.
                    PreferenceUtils.put("RANDOM_REWARD_INTERVAL", data.game.randAwardTimeInterval);//随机奖励广告间隔
                }

                // applyCloudConfig runs before UPGRADE_SWITCH is stored, and the upgrade switch is
                // written as received, with no empty check.
                if (data.privacyPopWindow != null) {
                    applyCloudConfig(data.privacyPopWindow);
                    PreferenceUtils.put("UPGRADE_SWITCH", data.privacyPopWindow.gameUpgradeSwitch);
                }
                //提现配置
                if (data.hbConf != null) {
                    // The cash service is looked up by route on every response; if the route
                    // yields nothing, the withdrawal display config is skipped without notice.
                    ICashService iCashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
                    if (iCashService != null) {
                        iCashService.saveShowConfig(data.hbConf.firstMaxHbCash, data.hbConf.maxHbCash, data.hbConf.onOff);
                    }
                }
                //游戏配置
                if (data.gameConf != null && data.gameConf.size() > 0) {
                    // Each entry's gameType is first mapped through getRewardType, and the mapped
                    // type keys the level cap, hint count and combo maximum. With duplicate types,
                    // the later entry's values are applied last.
                    for (PopupConfigResponse.GameConfig gameConfig : data.gameConf) {
                        int gameType = GameConvertHelper.getRewardType(gameConfig.gameType);
                        GameConvertHelper.setMaxGameLevel(gameType, gameConfig.level);
                        GameConvertHelper.initHintCount(gameType, gameConfig.tipNum);
                        GameConvertHelper.initComboMax(gameType, gameConfig.num);
                    }
                }
                if (data.hbPopupWindow != null) {
                    // Written whenever hbPopupWindow exists, outside the isAlwaysEnabled branch
                    // that handles the rest of that section.
                    PreferenceUtils.put("GIVE_UP_REWARD_STEP", data.hbPopupWindow.giveUpRewardTimes);
                }
                // The promote, lock screen, fragment and red packet windows and the withdraw
                // levels below are applied only when isAlwaysEnabled returns true.
                if (AppHelper.isAlwaysEnabled()) {
                    //推广弹窗
                    int promoteMaxCount = 0;
                    // promoteMaxCount stays 0 when popTimes is 0. In that case the stored count is
                    // kept, but the promote service is switched off below; with popTimes 3 the
                    // value 3 is stored and the service is switched on.
                    if (data.promotePopupWindow != null) {
                        promoteMaxCount = data.promotePopupWindow.popTimes;
                        if (promoteMaxCount != 0) {
                            PreferenceUtils.put("PROMOTE_WINDOW_SHOW_MAX_COUNTS_IN_ONE_DAY", data.promotePopupWindow.popTimes);
                        }
                        if (data.promotePopupWindow.popTimeInterval != 0) {
                            PreferenceUtils.put("PROMOTE_WINDOW_SHOW_INTERVAL_TIME", data.promotePopupWindow.popTimeInterval);
                        }
                        String startTime = data.promotePopupWindow.startTime;
                        if (!TextUtils.isEmpty(startTime)) {
                            PreferenceUtils.put("PROMOTE_POPUP_START_TIME_IN_ONE_DAY", startTime);
                        }
                        String endTime = data.promotePopupWindow.endTime;
                        if (!TextUtils.isEmpty(endTime)) {
                            PreferenceUtils.put("PROMOTE_POPUP_END_TIME_IN_ONE_DAY", endTime);
                        }
                        //数据不为空再保存
                        if (data.promotePopupWindow.popTips != null && data.promotePopupWindow.popTips.size() > 0) {
                            // The non-empty tip list is turned into JSON and then into bytes:
                            // UTF-8 on KitKat and later, the platform default charset before that.
                            // The bytes are Base64-encoded with DEFAULT flags, which wrap long
                            // output in lines, so a reader must Base64-decode before parsing JSON.
                            // An empty or missing list leaves the earlier file content.
                            List<Object> contents = data.promotePopupWindow.popTips;
                            String json = gson.toJson(contents);
                            PreferenceUtils.putFile("PROMOTE_POPUP_CONTENT_FILE", ContextHolder.getHostContext(), "PROMOTE_POPUP_CONTENT",
                                    android.util.Base64.encodeToString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? json.getBytes(StandardCharsets.UTF_8) : json.getBytes(), android.util.Base64.DEFAULT));
                        }

                        // The switch call happens only when the promote section exists; a missing
                        // section leaves the service as it was.
                        IPromotePopupWindowService promotePopupWindowService = (IPromotePopupWindowService)
                                ServiceRouter.getInstance().build("/promote_popup/PromotePopupWindowServiceImpl").navigation();
                        if (promotePopupWindowService != null) {
                            promotePopupWindowService.switchOnOff(promoteMaxCount > 0);
                        }
                    }

                    //锁屏展示开关
                    if (data.lockScreen != null) {
                        // Switch and text are both strings, and each is stored only when
                        // non-empty, so leaving one out keeps its previous value.
                        String lockScreenSwitch = data.lockScreen.lockScreenSwitch;
                        if (!TextUtils.isEmpty(lockScreenSwitch)) {
                            PreferenceUtils.put("SP_LOCK_SCREEN_SWITCH", lockScreenSwitch);
                        }
                        String lockScreenText = data.lockScreen.lockScreenText;
                        if (!TextUtils.isEmpty(lockScreenText)) {
                            PreferenceUtils.put("SP_LOCK_SCREEN_TEXT", lockScreenText);
                        }
                    }

                    //碎片
                    if (data.fragmentPopupWindow != null) {
                        // Same zero and empty-string skipping as the promote window, under CHIP
                        // keys; no service is toggled for this window.
                        if (data.fragmentPopupWindow.popTimes != 0) {
                            PreferenceUtils.put("CHIP_WINDOW_SHOW_MAX_COUNTS_IN_ONE_DAY", data.fragmentPopupWindow.popTimes);
                        }
                        if (data.fragmentPopupWindow.popTimeInterval != 0) {
                            PreferenceUtils.put("CHIP_WINDOW_SHOW_INTERVAL_TIME", data.fragmentPopupWindow.popTimeInterval);
                        }
                        String startTime = data.fragmentPopupWindow.startTime;
                        if (!TextUtils.isEmpty(startTime)) {
                            PreferenceUtils.put("CHIP_POPUP_START_TIME_IN_ONE_DAY", startTime);
                        }
                        String endTime = data.fragmentPopupWindow.endTime;
                        if (!TextUtils.isEmpty(endTime)) {
                            PreferenceUtils.put("CHIP_POPUP_END_TIME_IN_ONE_DAY", endTime);
                        }
                    }

                    //提现红包
                    if (data.hbPopupWindow != null) {
                        // Same skipping rules again, under RED_PACKET keys; giveUpRewardTimes was
                        // already stored above regardless of the mode check.
                        if (data.hbPopupWindow.popTimes != 0) {
                            PreferenceUtils.put("RED_PACKET_WINDOW_SHOW_MAX_COUNTS_IN_ONE_DAY", data.hbPopupWindow.popTimes);
                        }
                        if (data.hbPopupWindow.popTimeInterval != 0) {
                            PreferenceUtils.put("RED_PACKET_WINDOW_SHOW_INTERVAL_TIME", data.hbPopupWindow.popTimeInterval);
                        }
                        String startTime = data.hbPopupWindow.startTime;
                        if (!TextUtils.isEmpty(startTime)) {
                            PreferenceUtils.put("RED_PACKET_POPUP_START_TIME_IN_ONE_DAY", startTime);
                        }
                        String endTime = data.hbPopupWindow.endTime;
                        if (!TextUtils.isEmpty(endTime)) {
                            PreferenceUtils.put("RED_PACKET_POPUP_END_TIME_IN_ONE_DAY", endTime);
                        }
                        // Reward levels follow the same rule: 0 keeps whatever level was stored
                        // before.
                        if (data.hbPopupWindow.newReward != 0) {
                            PreferenceUtils.put("RED_PACKET_POPUP_WINDOW_NEW_REWARD_LEVEL", data.hbPopupWindow.newReward);
                        }
                        if (data.hbPopupWindow.otherReward != 0) {
                            PreferenceUtils.put("RED_PACKET_POPUP_WINDOW_OTHER_REWARD_LEVEL", data.hbPopupWindow.otherReward);
                        }
                    }

                    // Stored with the same JSON-then-Base64 scheme as the promote tips, into its
                    // own file and key; an empty list keeps the old content.
                    if (data.unlockWithdrawLevel != null && data.unlockWithdrawLevel.size() > 0) {
                        List<Object> contents = data.unlockWithdrawLevel;
                        String json = gson.toJson(contents);
                        PreferenceUtils.putFile("UNLOCK_WITHDRAW_LEVEL_FILE", ContextHolder.getHostContext(), "UNLOCK_WITHDRAW_LEVEL",
                                android.util.Base64.encodeToString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? json.getBytes(StandardCharsets.UTF_8) : json.getBytes(), android.util.Base64.DEFAULT));
                    }
                }
            }
        });
    }

    /**
     * 应用云控配置
     */
    public void applyCloudConfig(PopupConfigResponse.PrivacyPopupConfig data) {

        // data must be non-null, because its fields are read for this log line before any check.
        LogUtils.i("CloudDataManager", "setCloudConfig:  安装卸载是否开启:" + data.installUninstallPopSw + "---插拔电是否开启:" + data.powerPopSwitch + "---wifi弹窗是否开启:" + data.wifiPopSwitch);

        // Each of the three switches is forwarded only when non-empty, so a missing value leaves
        // that service's current setting. A null result from the ServiceRouter lookup skips the
        // call.
        if (!TextUtils.isEmpty(data.installUninstallPopSw)) {
            IAppInstallAndUninstallDialogService dialogService = (IAppInstallAndUninstallDialogService)
                    ServiceRouter.getInstance().build("/app_install_uninstall_popup/AppInstallAndUninstallDialogImpl").navigation();
            if (dialogService != null) {
                dialogService.setSwitch(data.installUninstallPopSw);
            }
        }
        if (!TextUtils.isEmpty(data.powerPopSwitch)) {
            IChargePopupWindowService popupWindowService = (IChargePopupWindowService)
                    ServiceRouter.getInstance().build("/charge_popup/ChargePopupWindowServiceImpl").navigation();
            if (popupWindowService != null) {
                popupWindowService.setSwitch(data.powerPopSwitch);
            }
        }
        if (!TextUtils.isEmpty(data.wifiPopSwitch)) {
            IWifiPopupWindowService popupWindowService = (IWifiPopupWindowService)
                    ServiceRouter.getInstance().build("/wifi_popup/WifiPopupWindowServiceImpl").navigation();
            if (popupWindowService != null) {
                popupWindowService.setSwitch(data.wifiPopSwitch);
            }
        }

        // Unlike the three switches above, an empty interstitialAdSwitch does not keep the old
        // state: "0" is sent to the barrier service instead.
        if (AppHelper.isAlwaysEnabled()) {
            IIdiomBarrierService barrierService = (IIdiomBarrierService)
                    ServiceRouter.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation();
            if (barrierService != null) {
                if (!TextUtils.isEmpty(data.interstitialAdSwitch)) {
                    barrierService.setBarrier(data.interstitialAdSwitch);
                } else {
                    barrierService.setBarrier("0");
                }
            }
        }
    }

    /**
     * 拼接参数后发起请求，不处理结果
     */
    public void fetchWithParams(Map<String, Object> params) {
        // Both callbacks are empty, so the request is sent and its result is neither read nor
        // stored.
        String url = appendParams(ApiUrls.getPopupUrl(), params);
        HttpClient.getInstance().get(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 获取用户所在分组
     */
    public synchronized void fetchUserGroup() {
        // synchronized covers only the flag check and the start of the request; the flag itself is
        // cleared later, inside the response callback.
        if (needFetchGroup) {
            // The request is made only when AppHelper.isAnswerApp() is true; otherwise nothing is
            // sent and the flag stays true.
            if (AppHelper.isAnswerApp()) {
                String url = ApiUrls.getUserGroupUrl();
                HttpClient.getInstance().get(url, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // getString throws when group_name is missing. That jumps to the
                                // catch and skips the scene config and the flag reset, so the next
                                // call fetches again.
                                String group_name = data.getString("group_name");
                                if (!TextUtils.isEmpty(group_name)) {
                                    LogUtils.i("extractLevel", "group_name:" + group_name);
                                    // A non-empty group name is reported to LogManager with code
                                    // 12, sent as a game_ad_group stat event with key group_id,
                                    // and cached under SP_KEY_USER_GROUP.
                                    LogManager.getInstance().report(12, group_name);
                                    HashMap<String, String> pararm = new HashMap<>();
                                    pararm.put("group_id", group_name);
                                    StatHelper.sendEventMap("game_ad_group", pararm);
                                    PreferenceUtils.put("SP_KEY_USER_GROUP", group_name);
                                }
                                //分组abTest内容
                                JSONArray scene = data.getJSONArray("scene");
                                // The getJSONArray call above throws if scene is absent or is not
                                // an array, so needFetchGroup is cleared only when both fields
                                // parsed.
                                if (scene != null) {
                                    AnswerStore.loadLevelAdConfig(scene.toString());
                                }
                                needFetchGroup = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
            }
        }
    }

    /**
     * 获取用户的分组ID
     *
     * @param needFetch 强制拉取
     */
    public void fetchGroupId(boolean needFetch) {
        // Unless the call is forced, a cached non-empty group id ends it with no request; an empty
        // cache always leads to a fetch.
        if (!needFetch) {
            String group_id = (String) PreferenceUtils.get("SP_KEY_IDIOM_GROUP_ID", "");
            if (!TextUtils.isEmpty(group_id)) {
                return;
            }
        }
        String url = ApiUrls.getGroupIdUrl();

        HttpClient.getInstance().get(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    if (jsonObject1 != null) {
                        // optString returns an empty string for a missing key, so sid and group_id
                        // are saved only when present.
                        String sid = jsonObject1.optString("sid");
                        if (!TextUtils.isEmpty(sid)) {
                            IdiomSidStore.saveSid(sid);
                        }
                        String group_id = jsonObject1.optString("group_id");
                        if (!TextUtils.isEmpty(group_id)) {
                            PreferenceUtils.put("SP_KEY_IDIOM_GROUP_ID", group_id);
                        }
                        // The abtest stat event is sent whenever data exists, even when group_id
                        // is empty.
                        HashMap<String, String> param = new HashMap<>();
                        param.put("group_id", group_id);
                        StatHelper.sendEventMap("_ZS_fkdcy_abtest", param);
                    }
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 请求参数拼接
     */
    public String appendParams(String url, Map<String, Object> params) {
        // Null params return the url unchanged. Otherwise the separator is ? when the url has none
        // yet, else &, and each entry is written as key=value& in map iteration order, using the
        // value's string form; the last character is then deleted. Example: "/p?a=1" with {b=2}
        // becomes "/p?a=1&b=2&", which is trimmed to "/p?a=1&b=2". An empty map adds only the
        // separator, the trim removes it, and the url comes back as it was.
        if (params != null) {
            StringBuffer sb = new StringBuffer(url);
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return url;
    }

}
