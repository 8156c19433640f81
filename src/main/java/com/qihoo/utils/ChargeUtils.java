/*
 * Holds static slots for a media player and two timestamps, plus an enum of trigger events, each
 * tied to a fixed int code from 0 to 5.
 */
package com.qihoo.utils;

import android.media.MediaPlayer;

public class ChargeUtils {

    private static MediaPlayer alertPlayer;
    private static long lastPlayTime;
    private static long lastTriggerTime;
    public enum TriggerType {
        /** 设置 */
        TRIGGERTYPE_SETTING(0),
        /** 打开屏幕 */
        TRIGGERTYPE_SCREENON(1),
        /** 关闭屏幕 */
        TRIGGERTYPE_SCREENOFF(2),
        /** 已连接电源 */
        TRIGGERTYPE_POWERCONNECTED(3),
        /** 已断开电源 */
        TRIGGERTYPE_POWERDISCONNECTED(4),
        /** 引导弹窗 */
        TRIGGERTYPE_GUIDEDIALOG(5)
        ;
        private final int data;
        TriggerType(int data) { this.data = data; }
        /**
         * Returns the code given in the constructor, e.g. TRIGGERTYPE_POWERCONNECTED gives 3,
         * rather than relying on declaration order.
         */
        public int getInt() { return data; }
    }

}
