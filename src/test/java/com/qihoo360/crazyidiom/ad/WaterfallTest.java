package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The request rules behind every ad job, with scene rules given as the ad config gives them (ad_pos_type 9 is
 * one no network supports: that source fails with -277): when the first source of a scene fails the next one
 * serves; a scene whose sources all fail falls through to its next scene; with no next scene the caller hears
 * "no next layer" (-5437).
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    /**
     * Written with single quotes for readability; they become double quotes before parsing. pair:
     * csj fails, gdt serves. first: fails and falls to second. alone: fails with nothing after it.
     */
    private static final String CONF = "{'scene_conf': ["
            + "{'scene': 'pair', 'sources': [" + source("csj", 9) + ", " + source("gdt", 5) + "]},"
            + "{'scene': 'first', 'next_scene': 'second', 'sources': [" + source("csj", 9) + "]},"
            + "{'scene': 'second', 'sources': [" + source("gdt", 5) + "]},"
            + "{'scene': 'alone', 'sources': [" + source("csj", 9) + "]}]}";

    @Test
    public void nextSourceThenNextSceneThenNoNextLayer() throws Exception {
        AdEvents.startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loaded after startApp, so these scenes are in place before any request.
        com.sdk.ad.AdSdkManager.getInstance().loadConfig(CONF.replace('\'', '"'), null);

        // Both end served by gdt: pair by its second source, first by its next scene.
        for (String scene : new String[]{"pair", "first"}) {
            AdEvents video = new AdEvents();
            AdSdkManager.getInstance().showRewardAd(activity, scene, video);
            AdEvents.waitFor(() -> video.has("closed"));
            assertEquals(Arrays.asList("loaded:gdt", "show:gdt", "complete:gdt", "rewardtrue:gdt", "closed:gdt"), video.events);
        }

        AdEvents alone = new AdEvents();
        AdSdkManager.getInstance().showRewardAd(activity, "alone", alone);
        AdEvents.waitFor(() -> alone.has("error"));
        // No source served, so no provider is named.
        assertEquals(Arrays.asList("error:null"), alone.events);
        assertEquals(-5437, alone.errorCode);
    }

    /**
     * code_id is the provider plus the position type. For example, source("csj", 9) gives "csj9"
     * with cpm 1000.
     */
    private static String source(String provider, int posType) {
        return "{'provider': '" + provider + "', 'code_id': '" + provider + posType + "', 'ad_pos_type': " + posType + ", 'cpm': 1000}";
    }
}
