/*
 * Contract for the statistics layer: setup through init or initWithType, page tracking through
 * setCurrentPage and setPrePage, and event reporting through trackEvent; DefaultStatApi implements
 * it.
 */
package com.qihoo.appstore.statistics;

import android.content.Context;

import java.util.Map;

public interface StatApi {
    void reset();

    void init(Context context, boolean isInstall, String qdasId, String channelName, String uniqueId);

    void initWithType(Context context, boolean isInstall, String qdasId, String umengId, String channelName, StatType statType, boolean isDebug);

    void setCurrentPage(String currentPage);

    void setPrePage(String prePage, String currentPage);

    void trackEvent(String event, Map<String, String> params, int action);

    String getQdasId();

    void disable(String key);
}
