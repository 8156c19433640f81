package fenvinix;

import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;

import java.util.List;

/**
 * 宿主提供的广告配置：各广告源的应用配置、广告位配置、本地场景配置和宿主信息
 */
public interface AdConfigSource {
    List<AdAppConfigBase> getAdAppConfigs();

    List<AdSourceConfigBase> getAdSourceConfigs();

    boolean isTestHost();

    String getPackageName2();

    int getVersionCode();

    String getVersionName();

    String getChannel();

    String getImei();

    String getM2();

    String getExtraParam();

    String getCriticalActionReportHost();

    String getAdConfHost();

    /**
     * Local scene configuration, given as a JSON string.
     */
    String getLocalAdConfJson();
}
