/*
 * Supplies the ad SDK's AdConfigSource with host-side values. Config lists come from
 * AdPluginDispatcher and are cast to the SDK's base config types. Package, version, channel and
 * device identifiers are read from the host context through utility classes. The reporting and
 * config-fetch hosts are also taken from the dispatcher.
 */
package com.qihoo360.crazyidiom.ad.impl;

import fenvinix.AdConfigSource;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.FeatureSwitch;
import com.qihoo.utils.StatusBarUtils;
import com.qihoo360.crazyidiom.ad.plugin.AdPluginDispatcher;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;

import java.util.ArrayList;
import java.util.List;

public class AdConfigProvider implements AdConfigSource {

    @Override
    public List<AdAppConfigBase> getAdAppConfigs() {
        List<AdAppConfigBase> result = new ArrayList<>();
        List<Object> appConfig = AdPluginDispatcher.INSTANCE.getAdAppConfigs();
        for (Object item:appConfig) {
            // Each element must be an instance of the AdAppConfigBase this class sees; an object
            // built from another class loader's copy of that class would throw ClassCastException
            // here.
            result.add((AdAppConfigBase) item);
        }
        return result;
    }

    @Override
    public List<AdSourceConfigBase> getAdSourceConfigs() {
        List<AdSourceConfigBase> result = new ArrayList<>();
        // The dispatcher's scene configs are used as the source configs; it returns a new empty
        // list, so this result is empty too.
        List<Object> appConfig = AdPluginDispatcher.INSTANCE.getAdSceneConfigs();
        for (Object item:appConfig) {
            result.add((AdSourceConfigBase) item);
        }
        return result;
    }

    @Override
    public boolean isTestHost() {
        // This is the same debug switch that AdPluginDispatcher uses to choose the test config
        // host.
        return FeatureSwitch.isDebugMode();
    }

    @Override
    public String getPackageName2() {
        return ContextHolder.getHostContext().getPackageName();
    }

    @Override
    public int getVersionCode() {
        return StatusBarUtils.getVersionCode();
    }

    @Override
    public String getVersionName() {
        return StatusBarUtils.getVersionName(ContextHolder.getHostContext());
    }

    @Override
    public String getChannel() {
        return StatusBarUtils.getChannel(ContextHolder.getHostContext(),false);
    }

    @Override
    public String getImei() {
        return StatusBarUtils.getImei(ContextHolder.getHostContext());
    }

    @Override
    public String getM2() {
        return StatusBarUtils.getM2();
    }

    @Override
    public String getExtraParam() {
        // No extra parameters are supplied, so callers always get null.
        return null;
    }

    @Override
    public String getCriticalActionReportHost() {
        return AdPluginDispatcher.INSTANCE.getCriticalActionReportHost();
    }

    @Override
    public String getAdConfHost() {
        return AdPluginDispatcher.INSTANCE.getAdConfHost();
    }

    @Override
    public String getLocalAdConfJson() {
        return AdPluginDispatcher.INSTANCE.getLocalAdConfJson();
    }
}
