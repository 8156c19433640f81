package com.elvotro.crazyidiom.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.elvotro.crazyidiom.AppUser;
import com.qihoo360.crazyidiom.settings.activity.SettingsActivity;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.AnswerStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Answer flavour: with speech on, the question is spoken and repeated every 2 s until stopped; off, nothing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SpeechTest {
    static {
        // Set in the static block so the flavour is in place before the lazily built application
        // reads it.
        System.setProperty("zcidiom.flavor", "answer");
    }

    @Test
    public void questionIsSpokenAndRepeatedUntilStoppedOnlyWithSpeechOn() throws Exception {
        GameServer.start();
        // Marks Chinese available in the shadow engine before the app asks for it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        AppUser.agreeAndGoHome();
        ShadowLooper.idleMainLooper();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow never calls back on its own; this success report is what readies the app's
        // speech.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String question = "“画蛇添足”的意思是什么？";

        AnswerStore.startSpeech(question);
        // Speech is off by default, so nothing is spoken yet.
        assertEquals(Collections.emptyList(), shadowOf(tts).getSpokenTextList());

        ListView settings = AppUser.open("/settings/SettingsActivity", SettingsActivity.class).get()
                .findViewById(R.id.settings_list);
        // Item 2 is the speech switch; each click flips it.
        settings.performItemClick(null, 2, 2);
        AnswerStore.startSpeech(question);
        assertEquals(Arrays.asList(question), shadowOf(tts).getSpokenTextList());
        // the engine reports the end of the utterance; 2 s later the question is spoken again
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(question, question), shadowOf(tts).getSpokenTextList());

        AnswerStore.stopSpeech();
        assertTrue(shadowOf(tts).isStopped());
        // Two more repeat periods pass after the stop; the count staying at 2 shows the repeat was
        // cancelled.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());

        settings.performItemClick(null, 2, 2);
        AnswerStore.startSpeech(question);
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
    }
}
