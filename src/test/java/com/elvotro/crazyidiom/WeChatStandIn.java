package com.elvotro.crazyidiom;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the WeChat app, a sign-in service that is not here. Installed on the device, it takes the SendAuth request
 * the app sends it and answers, as WeChat does, through the open SDK's channel to the app's entry activity
 * (the manifest's .wxapi.WXEntryActivity) with an authorisation code, or with a refusal.
 */
final class WeChatStandIn {
    static final String PACKAGE = "com.tencent.mm";

    private WeChatStandIn() {
    }

    /**
     * Only the package is registered, so the package manager reports WeChat as installed.
     */
    static void install() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Answers the app's pending authorisation request; returns the entry activity that received the answer. */
    static Activity answer(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        // The login request may still be queued on the main looper. Running the looper starts it.
        ShadowLooper.idleMainLooper();
        Intent request;
        // Other started activities are skipped until one is addressed to WeChat. If none is found,
        // the test fails.
        do {
            request = shadowOf(app).getNextStartedActivity();
            assertNotNull("no request sent to WeChat", request);
        } while (!PACKAGE.equals(request.getComponent().getPackageName()));
        // The request's extras carry the state and the app id that the answer must echo back.
        SendAuth.Req req = new SendAuth.Req(request.getExtras());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The answer carries back the request's state, so the app can match it to its pending
        // login.
        resp.state = req.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The answer is addressed to the app id that was read from the request.
        args.content = "weixin://sendresp?appid=" + req.openId;
        args.bundle = bundle;
        MMessageActV2.send(app, args);

        // The SDK channel delivers the answer as an intent to the app's own package.
        Intent delivered = shadowOf(app).getNextStartedActivity();
        ActivityInfo entry = app.getPackageManager().resolveActivity(delivered, 0).activityInfo;
        // An activity-alias resolves to its alias name, so the real class is taken from
        // targetActivity.
        String target = entry.targetActivity != null ? entry.targetActivity : entry.name;
        try {
            Class<? extends Activity> cls = Class.forName(target).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, delivered).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
