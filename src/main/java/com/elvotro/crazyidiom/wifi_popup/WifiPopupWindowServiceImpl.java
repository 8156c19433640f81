package com.elvotro.crazyidiom.wifi_popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.interfaces.IWifiPopupWindowService;
import com.xmb.zcidiom.R;

/**
 * WiFi 弹窗：start 后监听 WiFi 连接，云控开关 WIFI_POPUP_SWITCH 为 "1" 时每次连上弹出提示。
 */
public class WifiPopupWindowServiceImpl implements IWifiPopupWindowService {
    private static final String KEY_SWITCH = "WIFI_POPUP_SWITCH";
    private Context context;
    private BroadcastReceiver receiver;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void setSwitch(String value) {
        PreferenceUtils.put(KEY_SWITCH, value);
    }

    /** 只注册一次；开关在收到连接时再看，云控晚到也生效 */
    @Override
    public void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // 注册时收到的粘性广播是当前状态，不算新连上
                if (!isInitialStickyBroadcast() && info != null && info.isConnected()
                        && "1".equals(PreferenceUtils.get(KEY_SWITCH, "0"))) {
                    ToastUtils.show(c, R.string.wifi_popup_connected);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }
}
