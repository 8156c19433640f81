/*
 * Routes app statistics to the QDAS helper, the Umeng helper or both, as chosen by a StatType held
 * in a lazily created process-wide singleton. initWithType stores the type and initialises the
 * matching helpers; until it runs, every call dispatches as ALL, the field's default.
 * setCurrentPage and setPrePage remember the last non-empty page names. trackEvent adds those
 * names, a per-process session id and the QDAS id to each event's parameter map before forwarding
 * it.
 */
package com.qihoo.appstore.statistics;

import android.content.Context;
import android.text.TextUtils;

import fenvinix.QdasHelper;
import fenvinix.UmengHelper;

import com.qihoo.utils.ContextHolder;

import java.util.Map;
import java.util.UUID;

public class DefaultStatApi implements StatApi {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private volatile static StatApi instance = null;

    private DefaultStatApi() {
    }

    /**
     * The first null check skips the lock once the singleton exists. The second check, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static StatApi getInstance() {
        if (instance == null) {
            synchronized (DefaultStatApi.class) {
                if (instance == null) {
                    instance = new DefaultStatApi();
                }
            }
        }
        return instance;
    }

    private StatType       statType = StatType.ALL;
    /**
     * Static and generated once when the class loads, so every event in one process carries the
     * same uniqueid.
     */
    private static final String sessionId = UUID.randomUUID().toString();

    private String         currentPage;
    private String         prePage;

    {
        // Both names start empty rather than null and are only replaced by non-empty values, so
        // trackEvent never writes a null page into the map.
        currentPage = "";
        prePage = "";
    }

    /**
     * Stores the type first because every later dispatch, including getQdasId, reads it; any value
     * other than QDAS or UMENG takes the both-helpers branch.
     */
    @Override
    public void initWithType(Context context, boolean isInstall, String qdasId, String umengId, String channelName, StatType statType, boolean isDebug) {
        this.statType = statType;
        if (this.statType == StatType.QDAS) {
            QdasHelper.init(context, isInstall, qdasId, channelName, isDebug);
        } else if (this.statType == StatType.UMENG) {
            UmengHelper.init(context, isInstall, umengId, channelName, isDebug);
        } else {
            QdasHelper.init(context, isInstall, qdasId, channelName, isDebug);
            UmengHelper.init(context, isInstall, umengId, channelName, isDebug);
        }
    }

    /**
     * Unlike initWithType, the QDAS branch only calls closeSafeMode and does not initialise QDAS,
     * and Umeng is initialised with debug off. Which branch runs depends on the type stored by an
     * earlier initWithType.
     */
    @Override
    public void init(Context context, boolean isInstall, String qdasId, String umengId, String channelName) {
        if (statType == StatType.QDAS) {
            QdasHelper.closeSafeMode(context);
        } else if (statType == StatType.UMENG) {
            UmengHelper.init(context, isInstall, umengId, channelName, false);
        } else {
            QdasHelper.closeSafeMode(context);
            UmengHelper.init(context, isInstall, umengId, channelName, false);
        }
    }

    /**
     * An empty or null name is ignored entirely: no page-enter event is sent and the remembered
     * current page keeps its previous value.
     */
    @Override
    public void setCurrentPage(String currentPage) {
        if (!TextUtils.isEmpty(currentPage)) {
            if (statType == StatType.QDAS) {
                QdasHelper.onPageEnter(ContextHolder.getHostContext(), currentPage);
            } else if (statType == StatType.UMENG) {
                UmengHelper.onPageEnter(ContextHolder.getHostContext(), currentPage);
            } else {
                QdasHelper.onPageEnter(ContextHolder.getHostContext(), currentPage);
                UmengHelper.onPageEnter(ContextHolder.getHostContext(), currentPage);
            }
            this.currentPage = currentPage;
        }
    }

    /**
     * Only prePage is guarded and stored; currentPage is passed to the helpers as given, so the
     * curpage sent later still comes from setCurrentPage.
     */
    @Override
    public void setPrePage(String prePage, String currentPage) {
        if (!TextUtils.isEmpty(prePage)) {
            if (statType == StatType.QDAS) {
                QdasHelper.onPageLeave(ContextHolder.getHostContext(), prePage, currentPage);
            } else if (statType == StatType.UMENG) {
                UmengHelper.onPageLeave(ContextHolder.getHostContext(), prePage, currentPage);
            } else {
                QdasHelper.onPageLeave(ContextHolder.getHostContext(), prePage, currentPage);
                UmengHelper.onPageLeave(ContextHolder.getHostContext(), prePage, currentPage);
            }
            this.prePage = prePage;
        }
    }

    @Override
    public void disable(String event) {
        if (statType == StatType.QDAS) {
            QdasHelper.onResume(ContextHolder.getHostContext());
        } else if (statType == StatType.UMENG) {
            UmengHelper.onResume(ContextHolder.getHostContext());
        } else {
            QdasHelper.onResume(ContextHolder.getHostContext());
            UmengHelper.onResume(ContextHolder.getHostContext());
        }
    }

    @Override
    public void reset() {
        if (statType == StatType.QDAS) {
            QdasHelper.onPause(ContextHolder.getHostContext());
        } else if (statType == StatType.UMENG) {
            UmengHelper.onPause(ContextHolder.getHostContext());
        } else {
            QdasHelper.onPause(ContextHolder.getHostContext());
            UmengHelper.onPause(ContextHolder.getHostContext());
        }
    }

    /**
     * The four added keys overwrite any same-named entries the caller supplied, and the caller's
     * own map is modified. With a null map nothing is added and null is forwarded. For example,
     * after setCurrentPage("home") in UMENG mode, qdas_m2 is "" and curpage is "home".
     */
    @Override
    public void trackEvent(String event, Map<String, String> params, int action) {
        if (params != null) {
            params.put("uniqueid", sessionId);
            params.put("qdas_m2", getQdasId());
            params.put("curpage", currentPage);
            params.put("prePageId", prePage);
        }

        if (statType == StatType.QDAS) {
            QdasHelper.onEvent(ContextHolder.getHostContext(), event, params, action);
        } else if (statType == StatType.UMENG) {
            UmengHelper.onEvent(ContextHolder.getHostContext(), event, params, action);
        } else {
            QdasHelper.onEvent(ContextHolder.getHostContext(), event, params, action);
            UmengHelper.onEvent(ContextHolder.getHostContext(), event, params, action);
        }
    }

    @Override
    public String getQdasId() {
        // Umeng-only mode never starts QDAS, so there is no QDAS id to ask for.
        return statType == StatType.UMENG ? "" : QdasHelper.getM2(ContextHolder.getHostContext());
    }
}
