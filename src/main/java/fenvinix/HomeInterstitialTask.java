/*
 * Loads and shows the home-screen interstitial ad for an activity that is held weakly. Without
 * retry, run() shows it only when more than 30 minutes have passed since the time stored under the
 * preference key; with retry it shows at once. showAd() stores the current time before loading.
 * The load callbacks then either show the ad or, in retry mode, call updateState(0, 1).
 */
package fenvinix;

import android.app.Activity;
import android.util.Log;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.lang.ref.WeakReference;

/**
 描述： 首页插屏广告
 */
public class HomeInterstitialTask extends BaseTask {
    /**
     * When true the task ignores the 30-minute throttle and reports completion through updateState
     * on error, close, a skipped show or a missing activity; when false it never reports completion.
     */
    private boolean retry;
    private final WeakReference<Activity> activityRef;
    private boolean cancelled;

    public HomeInterstitialTask(Activity activity, boolean retry){
        this.retry = retry;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        if(retry){
            showAd();
        } else {
            // The default of -1 makes the first check pass. With a stored time T, a run at T plus
            // 20 minutes is skipped and a run at T plus 31 minutes shows the ad.
            long lastShowTime = (long) PreferenceUtils.get("s_p_k_home_interstitial_time", -1L);
            if(lastShowTime + (30L*60*1000) < System.currentTimeMillis()){
                showAd();
            }
        }
    }

    public void cancel(){
        cancelled = true;
    }

    private void showAd() {
        final Activity activity = activityRef.get();
        if(activity != null){
            // Clearing the flag here means cancel() only affects a load already in flight. The
            // time is stored before loading, so a failed load also starts the 30-minute window.
            cancelled = false;
            PreferenceUtils.put("s_p_k_home_interstitial_time", System.currentTimeMillis());
            AdSdkManager.getInstance().loadInterstitialAd(activity, "home_interstitial", new AdCallbackAdapter(){

                @Override
                public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative interstitialAd) {
                    super.onInterstitialLoaded(adInfo, interstitialAd);
                    // A null ad, or a cancel that arrives after loading began, skips the show.
                    if (interstitialAd != null && !cancelled) {
                        interstitialAd.show(activity, null);
                    } else if (retry) {
                        updateState(0, 1);
                    }
                }

                @Override
                public void onAdError(AdInfo adInfo, int code, String message) {
                    super.onAdError(adInfo, code, message);
                    Log.d("AdSimpleListener", "onError: .... code == " + code + " ... message == " + message);
                    if (retry) {
                        updateState(0, 1);
                    }
                }

                @Override
                public void onAdClosed(AdInfo adInfo) {
                    super.onAdClosed(adInfo);
                    if (retry) {
                        updateState(0, 1);
                    }
                }

            });
        } else {
            if(retry){
                updateState(0, 1);
            }
        }
    }
}
