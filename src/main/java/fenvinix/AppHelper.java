package fenvinix;

import android.app.Activity;
import android.content.Context;

import com.qihoo.utils.ContextHolder;

/**
 * 产品形态开关：本包 com.xmb.zcidiom 默认是成语闯关（idiom）形态；系统属性 zcidiom.flavor=answer 切到答题形态。
 * 第三方 SDK 的 key 不在代码里，由同名系统属性给出，缺省为空。
 */
public class AppHelper {
    /**
     * Read once when the class loads. Changing the property later has no effect on the flavor.
     */
    private static final String FLAVOR = System.getProperty("zcidiom.flavor", "idiom");

    public static boolean isAnswerApp() {
        // Any value other than exactly "answer", including unset, means the idiom flavor.
        return "answer".equals(FLAVOR);
    }

    public static boolean isNotAnswerApp() {
        return !isAnswerApp();
    }

    public static boolean isIdiomApp() {
        return !isAnswerApp();
    }

    public static boolean isZcIdiomApp() {
        return true;
    }

    /** 提现、语音等功能始终开启；系统属性 zcidiom.alwaysEnabled=false 时走道具升级、任务气泡等另一套首页 */
    public static boolean isAlwaysEnabled() {
        // Only the exact string "false" turns this off. Unset or any other value keeps it on.
        return !"false".equals(System.getProperty("zcidiom.alwaysEnabled"));
    }

    /** 游戏由首页的 GameContainerFragment 承载：与 isAlwaysEnabled 同一形态（否则由关卡地图进入，过关后进成功页） */
    public static boolean isContainerMode() {
        return isAlwaysEnabled();
    }

    public static boolean isChargeFlavor() {
        return false;
    }

    public static boolean shouldHideServerMessage() {
        return false;
    }

    public static boolean shouldSyncUnlockedItems() {
        return true;
    }

    public static boolean useActivityBackground() {
        return false;
    }

    public static String getSecondaryKey() {
        // Returns "" rather than null when the property is unset. The same holds for the keys
        // below.
        return System.getProperty("zcidiom.qdas.key", "");
    }

    public static String getUmengKey() {
        return System.getProperty("zcidiom.umeng.key", "");
    }

    public static String getWxAppId() {
        return System.getProperty("zcidiom.wx.appid", "");
    }

    public static String getQqAppId() {
        return System.getProperty("zcidiom.gdt.appid", "");
    }

    public static String getSdkAppId() {
        return System.getProperty("zcidiom.csj.appid", "");
    }

    public static String getFallbackId() {
        return System.getProperty("zcidiom.product.id", "");
    }

    public static String getFallbackToken() {
        return System.getProperty("zcidiom.product.key", "");
    }

    public static String getAppLabel() {
        Context context = ContextHolder.getHostContext();
        // The label comes from the host context, not the plugin's.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 未达到提现关卡时回首页继续闯关 */
    public static void startCleanActivity(Activity activity) {
        ServiceRouter.getInstance().build("/home_page/HomeActivity").navigation(activity);
    }
}
