/*
 * Resolves the app's channel id once per process and keeps it in a static field, backed by a
 * preferences entry. getChannelId picks one of two lookup paths: the V1 path falls back to the
 * first line of the cid.dat asset, and the V2 path falls back to HumeSDK.getChannel. Both paths
 * check the in-memory value first, then the saved preference, and write a freshly found value back
 * so later launches skip the fallback.
 */
package fenvinix;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;

import java.io.DataInputStream;

public class ChannelIdReader {
    private static final String TAG = "nr";
    /**
     * Shared by both lookup paths; once it is non-empty, neither preferences, the asset nor
     * HumeSDK are consulted again in this process.
     */
    private static String channelId;

    public static String getChannelId(Context context, boolean unused) {
        // Takes the V1 path when AppHelper.isZcIdiomApp() is true, and the V2 path otherwise.
        return AppHelper.isZcIdiomApp() ? readChannelIdV1(context) : readChannelIdV2(context);
    }

    public static String readChannelIdV1(Context context) {
        LogUtils.d(TAG, "readIDV1");
        if (TextUtils.isEmpty(channelId)) {
            String cached = readCachedChannelId(context);
            if (!TextUtils.isEmpty(cached)) {
                channelId = cached;
            } else {
                channelId = readChannelFromAssets(context);
                // The asset result is saved even when it is null or empty, whereas V2 saves only a
                // non-empty HumeSDK value.
                PreferenceUtils.setValue("crazyidiom_data", context, "com.qihoo360.crazyidiom.channel.id", channelId);
            }
        }

        return channelId;
    }

    public static String readChannelIdV2(Context context) {
        LogUtils.d(TAG, "readIDV2");
        String cached;
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        } else {
            cached = readCachedChannelId(context);
            if (!TextUtils.isEmpty(cached)) {
                channelId = cached;
            } else {
                channelId = HumeSDK.getChannel(context);
                // An empty HumeSDK result is returned as is but not saved, so the next launch asks
                // HumeSDK again.
                if (!TextUtils.isEmpty(channelId)) {
                    PreferenceUtils.setValue("crazyidiom_data", context, "com.qihoo360.crazyidiom.channel.id", channelId);
                }
            }

            return channelId;
        }
    }

    private static String readCachedChannelId(Context context) {
        // Returns "" when nothing is stored, which both callers treat as a miss.
        return (String)PreferenceUtils.getValue("crazyidiom_data", context, "com.qihoo360.crazyidiom.channel.id", "");
    }

    private static String readChannelFromAssets(Context context) {
        AssetManager assets = context.getAssets();
        String channel = null;
        DataInputStream stream = null;

        try {
            stream = new DataInputStream(assets.open("cid.dat"));
            // If the asset is missing, open throws; if the file is empty, readLine returns null
            // and trim throws. Either way the catch leaves channel null, and null is returned.
            channel = stream.readLine().trim();
            if (LogUtils.isDebug()) {
                LogUtils.d(TAG, "readChannelFromAssets cid = " + channel);
            }
        } catch (Exception e) {
        } finally {
            // Closing in finally also runs when reading failed part way.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }

        }

        return channel;
    }
}
