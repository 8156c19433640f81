package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo.utils.PreferenceUtils;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.ApiUrls;
import fenvinix.HttpClient;
import fenvinix.PropApi;
import fenvinix.RandomRewardData;
import fenvinix.RetrofitManager;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's HTTP layers against the server stand-in: ad-click check, cloud config, Retrofit, and a failure. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {
    @Test
    public void startUpRequestsReachTheStandInAndAFailureTakesTheErrorPath() throws Exception {
        GameServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        LaunchApp.settle(host);
        // the ad-click answer was parsed and stored: not an ad click, so the privacy dialog shows
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("host_app_start", Context.MODE_PRIVATE)
                .contains("SP_KEY_IS_AD_CLICK"));
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_agree).performClick();
        // initServices fetched the cloud config through HttpClient and stored what it read
        for (long start = System.nanoTime(); Wire.patient(start) && !PreferenceUtils.contains("s_p_k_strength_max"); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue((Long) PreferenceUtils.get("SP_KEY_NET_CURRENT_TIME", 0L) > 0);
        assertTrue((Integer) PreferenceUtils.get("s_p_k_strength_max", 0) > 0);

        retrofit2.Response<RandomRewardData> answer = RetrofitManager.INSTANCE.getRetrofit().create(PropApi.class)
                .getUserTaskList(8, 1).execute();
        assertTrue(answer.raw().request().url().isHttps());
        assertTrue(ApiUrls.getCloudDataUrl().startsWith("https://"));
        RandomRewardData tasks = answer.body();
        assertEquals(0, tasks.code);
        assertTrue(tasks.rewardList.get(0).taskId > 0);

        GameServer.stop();
        CountDownLatch failed = new CountDownLatch(1);
        HttpClient.getInstance().get(ApiUrls.getCloudDataUrl(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
            }

            @Override
            public void onFailure(Call call, IOException e) {
                failed.countDown();
            }
        });
        assertTrue(failed.await(120, TimeUnit.SECONDS));
        assertFalse(host.isDestroyed());
    }
}
