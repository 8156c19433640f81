/*
 * Plain holder for one cached ad's id, state, eCPM and scene, filled from a loosely typed map and
 * printed for logs.
 */
package fenvinix;

import com.qihoo.utils.LogUtils;

import java.util.Map;

public class AdCacheData {

    public String cacheId;
    public int state = 1;
    public float ecpm;
    public String sceneId;

    /**
     * Fields are set in order, and any cast or unboxing failure stops there. For example, a map
     * without adCPM keeps the id and state read so far, leaves ecpm at 0 and sceneId null. A null
     * map returns all defaults, with state 1.
     */
    public static AdCacheData fromMap(Map<String, Object> map) {
        AdCacheData adCacheData = new AdCacheData();
        try {
            if (map != null) {
                adCacheData.cacheId = (String) map.get("adCacheId");
                adCacheData.state = (Integer) map.get("adCacheState");
                adCacheData.ecpm = (Float) (map.get("adCPM"));
                adCacheData.sceneId = (String) map.get("sceneId");
            }

        } catch (Exception e) {
            LogUtils.debug("AdCacheData", e.toString());
        }
        return adCacheData;

    }

    @Override
    public String toString() {
        return "AdCacheData{" +
                "id='" + cacheId + '\'' +
                ", state=" + state +
                ", ecpm=" + ecpm +
                ", scene='" + sceneId + '\'' +
                '}';
    }
}
