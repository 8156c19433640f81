package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * 云控服务，路由 /cloud_config/CloudConfigServiceImpl。
 */
public interface CloudConfigService extends IProvider {

    /** 拉取通用配置 */
    void fetchCloudConfig();

    /** 带参数上报，不处理结果 */
    void fetchWithParams(Map<String, Object> params);

    /** 拉取分组 ID；needFetch 为 false 时已有则不拉 */
    void fetchGroupId(boolean needFetch);

    /** 拉取用户所在分组（成功一次后不再拉） */
    void fetchUserGroup();
}
