/*
 * Loads express interstitial ads and tracks each one while it renders. The first ad of a non-empty
 * list is wrapped in a CSJTemplateInterstitialAdNative, which becomes its interaction listener and
 * reports the load or the error itself. After the render starts, the wrapper is posted to a shared
 * main-looper handler. The handler keeps it pending until a render callback sends the remove code
 * or 5 seconds pass. A null or empty list gives error -5432 "no data".
 */
package com.sdk.ad.csj.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.bean.CSJTemplateInterstitialAdNative;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CSJInterstitialAdExpressAdListener extends BaseAdListener implements TTAdNative.NativeExpressAdListener {

    private final IInterstitialAdDataInnerListener dataListener;
    private final IAdStateListener stateListener;
    /**
     * One handler for all instances, bound to the main looper. The interstitial wrapper posts its
     * remove message through this public field.
     */
    public static Handler handler;

    static {
        handler = new MessageExpiryHandler(Looper.getMainLooper());
    }

    /**
     * Tracks interstitial ads waiting for a render result. An entry is dropped when its
     * render succeeds or fails, or 5 seconds after it was added.
     */
    public static class MessageExpiryHandler extends Handler {
        /**
         * Read and changed only inside handleMessage on the main thread. An ad held here stays
         * strongly referenced.
         */
        private final Set<Object> pendingMessages = new HashSet<>();

        public MessageExpiryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Example: a DELAY at time 0 adds the ad and queues its EXPIRE for 5000 ms. A
                // render result at 1200 ms sends REMOVE, which cancels that EXPIRE and drops the
                // entry; without a result, the EXPIRE at 5000 ms queues the same REMOVE.
                case CSJInterstitialAdExpressAdListener.MESSAGE_WHAT_DELAY: {
                    Object extra = msg.obj;
                    pendingMessages.add(extra);
                    Message message = obtainMessage();
                    message.what = CSJInterstitialAdExpressAdListener.MESSAGE_WHAT_EXPIRE;
                    message.obj = extra;
                    sendMessageDelayed(message, 5000);
                    break;
                }
                case CSJInterstitialAdExpressAdListener.MESSAGE_WHAT_EXPIRE: {
                    Message message = obtainMessage();
                    message.what = CSJInterstitialAdExpressAdListener.MESSAGE_WHAT_REMOVE;
                    message.obj = msg.obj;
                    sendMessage(message);
                    break;
                }
                case CSJInterstitialAdExpressAdListener.MESSAGE_WHAT_REMOVE: {
                    // removeMessages matches the object by identity, so only this ad's pending
                    // expiry is cancelled.
                    removeMessages(CSJInterstitialAdExpressAdListener.MESSAGE_WHAT_EXPIRE, msg.obj);
                    pendingMessages.remove(msg.obj);
                    break;
                }
            }
        }
    }

    /**
     * Message codes for the three steps. The remove code 801 matches the literal that
     * CSJTemplateInterstitialAdNative posts on render success or failure.
     */
    private static final int MESSAGE_WHAT_DELAY = 0x123;
    private static final int MESSAGE_WHAT_EXPIRE = 0x122;
    private static final int MESSAGE_WHAT_REMOVE = 801;

    public CSJInterstitialAdExpressAdListener(IInterstitialAdDataInnerListener dataListener, IAdStateListener stateListener, CSJAdSourceConfig config) {
        super(config);
        this.dataListener = dataListener;
        this.stateListener = stateListener;
    }

    @Override
    public void onError(int code, String message) {
        this.dataListener.onError(this, code, message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (dataListener != null) {
            if (list != null && list.size() > 0) {
                TTNativeExpressAd ad = list.get(0);
                CSJTemplateInterstitialAdNative templateAd = new CSJTemplateInterstitialAdNative(this, config, ad, dataListener, stateListener);
                ad.setExpressInteractionListener(templateAd);
                ad.render();
                Message.obtain(handler, MESSAGE_WHAT_DELAY, templateAd).sendToTarget();
            } else {
                dataListener.onError(this, -5432, "no data");
            }
        }
    }
}
