/*
 * Implements CloudConfigService by forwarding each fetch call unchanged to the CloudConfigManager
 * singleton.
 */
package com.elvotro.crazyidiom.cloud_config;

import android.content.Context;

import fenvinix.CloudConfigManager;

import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;

import java.util.Map;

public class CloudConfigServiceImpl implements CloudConfigService {

    /**
     * Left empty, so callers need no setup before using the fetch methods.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void fetchCloudConfig() {
        CloudConfigManager.getInstance().fetchCloudConfig();
    }

    @Override
    public void fetchWithParams(Map<String, Object> map) {
        CloudConfigManager.getInstance().fetchWithParams(map);
    }

    @Override
    public void fetchGroupId(boolean checkFromThird) {
        CloudConfigManager.getInstance().fetchGroupId(checkFromThird);
    }

    @Override
    public void fetchUserGroup() {
        CloudConfigManager.getInstance().fetchUserGroup();
    }
}
