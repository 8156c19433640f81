package fenvinix;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件统计：拼好参数（去掉空值）交给宿主注册的 AdStatsReporter（"adplugin" 事件）
 */
public final class AdStatsFacade {

    public static void reportEventRaw(String action, String scene, String source, String adId) {
        send(params(action, scene, source, adId));
    }

    /**
     * @param page 事件发生时的页面，可为 null
     */
    public static void reportEventRaw(String action, IAdRequestNative request, String page, String extra) {
        Map<String, String> params = request == null ? params(action, null, null, null)
                : params(action, request.getSceneId(), request.getRealAdSource(), request.getCodeId());
        if (request != null) {
            // cpm is added only when there is a request.
            params.put("cpm", String.valueOf(request.getECpm()));
        }
        // A null page or extra is put here and removed again before sending.
        params.put("page", page);
        params.put("extra", extra);
        send(params);
    }

    public static void reportAdEvent(String action, IAdRequestNative request) {
        reportEventRaw(action, request, null, null);
    }

    /**
     * @param round 第几轮请求；time 耗时毫秒；code/msg 失败原因
     */
    public static void reportAdRequestResult(String action, AdSourceConfigBase config, int round, String time,
                                             String code, String msg) {
        Map<String, String> params = params(action, config.getSceneId(), config.getAdProvider(), config.getCodeId());
        params.put("round", String.valueOf(round));
        params.put("time", time);
        params.put("error_code", code);
        params.put("error_msg", msg);
        send(params);
    }

    public static void reportAdTiming(AdSourceConfigBase config, String action, String scene, String source,
                                      String adId, String time) {
        Map<String, String> params = params(action, scene, source, adId);
        params.put("time", time);
        send(params);
    }

    public static void reportAdErrorEvent(String action, AdSourceConfigBase config, String layer, String cpm) {
        // A null config sends only the action, the layer and the cpm.
        Map<String, String> params = config == null ? params(action, null, null, null)
                : params(action, config.getSceneId(), config.getAdProvider(), config.getCodeId());
        params.put("layer", layer);
        params.put("cpm", cpm);
        send(params);
    }

    public static void reportErrorEvent(String action, String msg) {
        Map<String, String> params = params(action, null, null, null);
        params.put("error_msg", msg);
        send(params);
    }

    private static Map<String, String> params(String action, String scene, String source, String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("scene", scene);
        params.put("source", source);
        params.put("adid", adId);
        return params;
    }

    /**
     * 统计配置给的公共参数（"&pvn=..&pn=.."）一并带上
     */
    private static void send(Map<String, String> params) {
        AdStatsReporter reporter = AdSdk.getStatReporter();
        // With no reporter registered, the event is dropped without error.
        if (reporter == null) {
            return;
        }
        AdStatConfigSource statConfig = AdSdk.getStatConfig();
        if (statConfig != null) {
            // Host parameters only fill keys that are not already set. "&pn=x" splits into "" and
            // "pn=x". The empty piece has no '=' and is skipped.
            for (String pair : statConfig.getStatParams().split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 also skips pairs with an empty key such as "=v".
                if (eq > 0 && !params.containsKey(pair.substring(0, eq))) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        // Removes every null value, such as an unset scene, source or adid, so the reporter never
        // sees nulls.
        params.values().removeAll(Collections.singleton(null));
        reporter.reportParams(params);
    }
}
