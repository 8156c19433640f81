/*
 * Supplies a fixed stat query string built from literal values, and a refresh interval of 3600000
 * ms, which is one hour.
 */
package com.qihoo360.crazyidiom.ad.impl;

import fenvinix.AdStatConfigSource;

public class AdStatConfig implements AdStatConfigSource {

    @Override
    public String getStatParams() {
        return "&pvc=" + 87 + "&pvn=" + "1.2.53" + "&pn=" + "com.qihoo.plugin.advertising";
    }
    @Override
    public long getRefreshIntervalMillis() {
        return 3600000L;
    }
}
