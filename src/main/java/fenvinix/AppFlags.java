/*
 * Global static flags and a channel id; flags start false, the id null.
 */
package fenvinix;

public class AppFlags {
    public static boolean enableLog;
    public static boolean enableAd;
    public static boolean enablePush;
    public static boolean enableStats; 
    public static String channelId;
}
