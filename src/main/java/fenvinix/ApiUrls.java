package fenvinix;

import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.utils.BuildInfo;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 服务端地址。基础地址是一个设置: 系统属性 "fenvinix.api.base"，未设置时为 https://api.example:8002
 * (与 RetrofitManager 的地址同一台服务)。
 */
public final class ApiUrls {

    private ApiUrls() {
    }

    public static String getBaseUrl() {
        return System.getProperty("fenvinix.api.base", "https://api.example:8002");
    }

    /** 每个请求的外部公共参数：设备号 */
    public static void supplyCommonParams(Map<String, String> params, HttpUrl url) {
        if (!TextUtils.isEmpty(BuildInfo.deviceId)) {
            params.put("device_id", BuildInfo.deviceId);
        }
    }

    private static String url(String path) {
        return getBaseUrl() + path;
    }

    // ---- 云控 ----
    public static String getCloudDataUrl() {
        return url("/config/cloud");
    }

    /** 上报地址，调用方在后面拼参数。 */
    public static String getPopupUrl() {
        return url("/config/report");
    }

    public static String getUserGroupUrl() {
        return url("/config/userGroup");
    }

    public static String getGroupIdUrl() {
        return url("/config/groupId");
    }

    // ---- 关卡 ----
    /** 看图猜成语: 从 level 起 num 关的图片地址。 */
    public static String picUrls(int level, int num) {
        return url("/guess/pics?level=" + level + "&num=" + num);
    }

    /** 答题: 从 level 起 num 关的题目。 */
    public static String levelData(int level, int num, int type) {
        return url("/answer/levels?level=" + level + "&num=" + num + "&type=" + type);
    }

    /** 过关上报。 */
    public static String levelUrl(int levelCode, int level) {
        return url("/level/pass?code=" + levelCode + "&level=" + level);
    }

    /** 放弃本关上报。 */
    public static String giveUp(int levelCode, int level) {
        return url("/level/giveUp?code=" + levelCode + "&level=" + level);
    }

    // ---- 金币 ----
    public static String getWithdrawalUrl(int step, int amount) {
        return url("/coin/withdraw?step=" + step + "&amount=" + amount);
    }

    public static String getGameCoinUrl(int gameType, int levelType) {
        return url("/coin/game?game_type=" + gameType + "&level_type=" + levelType);
    }

    public static String getCoinCountUrl(int gameType, int levelType, int scoreRate, int coldBoot) {
        return url("/coin/count?game_type=" + gameType + "&level_type=" + levelType
                + "&score_rate=" + scoreRate + "&cold_boot=" + coldBoot);
    }

    public static String getAccountInfoUrl() {
        return url("/coin/account");
    }

    public static String getWithdrawTiersUrl() {
        return url("/coin/tiers");
    }

    public static String getBarrageUrl() {
        return url("/coin/barrage");
    }

    public static String getCoinSceneConfigUrl() {
        return url("/coin/sceneConfig");
    }

    public static String getNewUserRewardConfigUrl() {
        return url("/coin/newUserConfig");
    }

    public static String getWithdrawalRecordUrl() {
        return url("/coin/withdrawRecords");
    }

    // ---- 用户 ----
    public static String getWeChatLoginUrl(String code) {
        return url("/user/wxLogin?code=" + Uri.encode(code));
    }

    public static String getUserInfoUrl() {
        return url("/user/info");
    }

    // ---- 网页 ----
    public static String getPrivacyUrl() {
        return url("/page/privacy");
    }

    public static String getUserAgreementUrl() {
        return url("/page/agreement");
    }

    public static String getFeedbackUrl() {
        return url("/page/feedback");
    }

    public static String getUnsubscribeUrl() {
        return url("/page/unsubscribe");
    }
}
