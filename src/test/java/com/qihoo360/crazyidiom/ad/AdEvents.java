package com.qihoo360.crazyidiom.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.AdCallbackAdapter;
import fenvinix.AppStartManager;

import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test support: a listener that records the ad events a caller receives, as "event:provider" strings. */
public class AdEvents extends AdCallbackAdapter {
    /**
     * One entry per callback in arrival order, e.g. "loaded:csj"; a null AdInfo gives
     * "loaded:null".
     */
    public final List<String> events = new ArrayList<>();
    public List<View> views;
    public IInterstitialAdNative interstitial;
    /**
     * The last error code heard; 0 until an error arrives.
     */
    public int errorCode;

    /** Starts the app as a user who agreed to the privacy terms (ads are started by the app's start path). */
    public static void startApp() throws Exception {
        GameServer.start();
        // The agreement is stored first, since the start path starts the ads only after consent.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "s_p_k_is_agreed_privacy", true);
        AppStartManager.getInstance().startApp();
        // Runs the work the start posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10000);
    }

    /**
     * Polls every 50 ms for millis / 50 rounds: 10000 gives 200. It returns quietly on timeout, so
     * the caller must assert afterwards.
     */
    public static void waitFor(BooleanSupplier condition, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Prefix match: "reward" matches both "rewardtrue" and "rewardfalse".
     */
    public boolean has(String event) {
        for (String e : events) {
            if (e.startsWith(event)) {
                return true;
            }
        }
        return false;
    }

    /** The given events, all from the source that served the first one (either network may answer first). */
    public List<String> fromOneSource(String... kinds) {
        List<String> expected = new ArrayList<>();
        for (String kind : kinds) {
            // The suffix of the first event, e.g. ":gdt" of "loaded:gdt", is put on each kind;
            // with no events this throws.
            expected.add(kind + events.get(0).substring(events.get(0).indexOf(':')));
        }
        return expected;
    }

    /** The texts a view shows. */
    public static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        // Only visible, non-empty text is listed, depth-first.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the ad as a person does: the innermost view that handles clicks gets it (not the card's close button). */
    public static boolean tap(View view) {
        // The close button and everything below it are never tapped.
        if (view.getId() == com.sdk.ad.view.template.R.id.btn_delete) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        // Children are tried first, so the innermost clickable view takes the tap; false if none
        // does.
        return view.hasOnClickListeners() && view.performClick();
    }

    private void add(String event, AdInfo info) {
        events.add(event + ":" + (info == null ? null : info.adProvider));
    }

    @Override
    public void onAdLoaded(AdInfo adInfo, List<View> views) {
        this.views = views;
        add("loaded", adInfo);
    }

    @Override
    public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative ad) {
        interstitial = ad;
        add("loaded", adInfo);
    }

    @Override
    public void onJumpAdLoaded(AdInfo adInfo, IJumpAdNative ad) {
        add("loaded", adInfo);
    }

    @Override
    public void onAdError(AdInfo adInfo, int errorCode, String msg) {
        this.errorCode = errorCode;
        add("error", adInfo);
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        add("show", adInfo);
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
        add("click", adInfo);
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        add("closed", adInfo);
    }

    @Override
    public void onVideoComplete(AdInfo adInfo) {
        add("complete", adInfo);
    }

    @Override
    public void onReward(AdInfo adInfo, boolean verify) {
        // verify becomes part of the name: "rewardtrue" or "rewardfalse".
        add("reward" + verify, adInfo);
    }

    @Override
    public void onAdComplete(AdInfo adInfo) {
        add("adComplete", adInfo);
    }

    @Override
    public void onError(AdInfo adInfo, int errorCode, String msg) {
        this.errorCode = errorCode;
        // Named apart from onAdError's "error" so the two error paths can be told apart.
        add("showAdError", adInfo);
    }
}
