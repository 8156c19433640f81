package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.IBidding;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which is not served by any registry here. A loaded template ad view;
 * NativeExpressAD makes them.
 */
public abstract class NativeExpressADView extends FrameLayout implements IBidding {
    public interface AdData {
        String getTitle();
    }

    public NativeExpressADView(Context context) {
        super(context);
    }

    public abstract void render();

    public abstract int getECPM();

    public abstract AdData getBoundData();
}
