/*
 * Stores one session id string in preferences; getSid returns an empty default before any save.
 */
package com.qihoo360.crazyidiom.userinfo;

import com.qihoo.utils.PreferenceUtils;

public class IdiomSidStore {
    public static void saveSid(String sid) {
        PreferenceUtils.put("SP_KEY_IDIOM_SID", sid);
    }

    public static String getSid() {
        return (String) PreferenceUtils.get("SP_KEY_IDIOM_SID", "");
    }
}
