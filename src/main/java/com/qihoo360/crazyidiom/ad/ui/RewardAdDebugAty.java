/*
 * Simulates a rewarded video ad for debugging and reports to the JumpAdEventListener that a caller
 * put in the static adManager before opening the screen. The success button turns the typed eCPM
 * into an AdInfo and passes a minimal IJumpAdNative to onJumpAdLoaded. When the listener calls
 * showVideoAd, the screen counts the show, reports it, waits 1.5 seconds behind a dialog, and then
 * reports the close. The error button and the back key report errors instead. onDestroy clears
 * adManager, so each listener serves one opening.
 */
package com.qihoo360.crazyidiom.ad.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import fenvinix.AdWaitingDialog;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.ParseUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.JumpAdEventListener;
import com.qihoo360.crazyidiom.ad.R;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

public class RewardAdDebugAty extends BaseActivity {

    /**
     * Static so the caller can set it before the activity exists; each report checks it for null
     * because onDestroy clears it.
     */
    public static JumpAdEventListener adManager;
    /**
     * Static, so the last eCPM typed survives between openings and prefills the field.
     */
    public static String debugCpm;
    private String sceneId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_reward_ad_debug_aty);
        sceneId = getIntent().getStringExtra("sceneId");
        final EditText cpm = findViewById(R.id.et_cpm);
        cpm.setText(debugCpm);
        cpm.setSelection(cpm.getText().length());
        findViewById(R.id.btn_suc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugCpm = cpm.getText().toString();
                // RewardAdDebugAty.this.debugCpm names the static String just stored; the local
                // double of the same name shadows it from here on.
                double debugCpm = ParseUtils.parseDouble(RewardAdDebugAty.this.debugCpm);
                if (adManager != null) {
                    final AdInfo adInfo = new AdInfo(String.valueOf(1));
                    adInfo.sceneId = sceneId;
                    adInfo.ecpm = (float) debugCpm;
                    IJumpAdNative jumpAd = new IJumpAdNative() {
                        @Override
                        public void showVideoAd(Activity activity, Bundle bundle) {

                            // Checked again because the listener may show the ad after onDestroy
                            // has cleared adManager.
                            if (adManager != null) {
                                // Reads a counter from the "critical_data" preferences of the host
                                // context, defaulting to 0, and stores it back plus one before
                                // onAdShow.
                                int num = (int) PreferenceUtils.get("critical_data", ContextHolder.getHostContext(),
                                        "sk_a_t_p_c_1_0", 0);
                                PreferenceUtils.put("critical_data", ContextHolder.getHostContext(),
                                        "sk_a_t_p_c_1_0", num + 1);
                                adManager.onAdShow(adInfo);
                                final AdWaitingDialog dialog = new AdWaitingDialog(RewardAdDebugAty.this);
                                dialog.show();
                                // After 1500 ms the dialog is dismissed, the screen finishes and
                                // the close is reported.
                                HandlerUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        finish();
                                        if (adManager != null) {
                                            adManager.onAdClosed(adInfo);
                                        }
                                    }
                                }, 1500L);
                            }
                        }

                        @Override
                        public void setAdInteractionListener(IJumpAdStateListener iJumpAdStateListener) {
                        }

                        @Override
                        public boolean hasShown() {
                            return false;
                        }

                        @Override
                        public boolean supportDownloadListener() {
                            return false;
                        }

                        @Override
                        public void setDownloadListener(IAdDownloadListener iAdDownloadListener) {

                        }

                    };
                    adManager.onJumpAdLoaded(adInfo, jumpAd);
                }
            }
        });

        findViewById(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules destruction, so adManager is still set for the report
                // after it.
                finish();
                if (adManager != null) {
                    AdInfo adInfo = new AdInfo(String.valueOf(1));
                    adInfo.sceneId = sceneId;
                    // -7451231 marks the error button and -7451232 the back key, so the listener
                    // can tell them apart.
                    adManager.onAdError(adInfo, -7451231, "debug return error");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (adManager != null) {
            AdInfo adInfo = new AdInfo(String.valueOf(1));
            adInfo.sceneId = sceneId;
            adManager.onAdError(adInfo, -7451232, "debug back pressed");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        adManager = null;
        super.onDestroy();
    }
}
