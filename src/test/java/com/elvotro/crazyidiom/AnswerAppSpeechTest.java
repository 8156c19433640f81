package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import fenvinix.AnswerStore;
import fenvinix.GameConvertHelper;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The answer-quiz app (-Dzcidiom.flavor=answer) with speech on and ads off: the question is read aloud; a right
 * option stops the speech, counts the level on the mixed counter and the container opens the next level with the
 * success popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnswerAppSpeechTest {
    /**
     * Set before any test in the class starts the app, so it boots as the answer flavor. Nothing
     * here clears it afterwards.
     */
    @BeforeClass
    public static void answerApp() {
        System.setProperty("zcidiom.flavor", "answer");
    }

    @Test
    public void questionIsReadAloudAndARightOptionGoesToTheNextLevel() throws Exception {
        // Speech on and Chinese available must both be in place before the app starts, because the
        // speech engine is created at startup.
        PreferenceUtils.put("s_p_k_speech_on", true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        Activity host = Games.agree();
        // the system's speech engine, created as the app starts, finishes starting
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Success is reported by hand so the engine counts as started and can speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // ads off, as the app sets it for adSwitch=0 (with ads on, speech is held while an ad is open)
        AdSdkManager.getInstance().setAdSwitchOn(false);
        HomeActivity home = (HomeActivity) Games.next(host);
        Fragment first = Games.game(home);
        TextView question = first.getView().findViewById(R.id.tv_question);
        Games.waitUntil(() -> question.getText().length() > 0);
        // The whole question text is what was spoken last.
        assertEquals(question.getText().toString(), shadowOf(tts).getLastSpokenText());

        RecyclerView options = first.getView().findViewById(R.id.recycler_view);
        // The right option of level 1, the first bundled question.
        Games.option(options, "虎头蛇尾").performClick();
        assertTrue(shadowOf(tts).isStopped());
        // Type 4 is the answer game. Its own counter and the mixed counter both go from 0 to 1.
        assertEquals(1, GameConvertHelper.getPassedLevel(4));
        assertEquals(1, AnswerStore.getMixturePassedLevel());
        Fragment second = Games.receiveSuccessPopup(home, first);
        assertTrue(second instanceof AnswerGameFragment);
        TextView next = second.getView().findViewById(R.id.tv_question);
        Games.waitUntil(() -> next.getText().length() > 0);
        // The second bundled question, now shown in a new fragment.
        assertEquals("比喻做了多余的事，非但无益，反而不合适", next.getText().toString());
    }
}
