package com.qq.e.ads;

import android.app.Activity;

/**
 * Stand-in for the GDT (Tencent) ad SDK, which is not served by any registry here. The SDK's own ad page.
 */
public class ADActivity extends Activity {
}
