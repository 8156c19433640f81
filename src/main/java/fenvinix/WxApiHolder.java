/*
 * Lazily creates one shared IWXAPI from the host context and the configured app id, and returns
 * the same object on later calls.
 */
package fenvinix;

import com.qihoo.utils.ContextHolder;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHolder {
    private static IWXAPI api;

    public static IWXAPI getApi() {
        // The unlocked check skips the lock once the instance exists, and the second check inside
        // the class lock stops two first callers from each creating one.
        if (api == null) {
            synchronized (WxApiHolder.class) {
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(ContextHolder.getHostContext(), AppHelper.getWxAppId(), false);
                }
            }
        }
        return api;
    }
}
