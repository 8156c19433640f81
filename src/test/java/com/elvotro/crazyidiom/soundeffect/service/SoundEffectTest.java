package com.elvotro.crazyidiom.soundeffect.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.ListView;

import com.elvotro.crazyidiom.AppUser;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.settings.activity.SettingsActivity;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.ServiceRouter;
import fenvinix.SoundEffectPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

/** Effects play by id through the service (the settings back button plays 8); the sound switch silences them. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectTest {
    /**
     * Effect ids come from the asserts below: the settings back button plays the enter-page sound,
     * and effect 15 plays the correct-answer sound.
     */
    @Test
    public void effectsPlayTheirSoundUntilTheSoundSwitchIsOff() throws Exception {
        GameServer.start();
        AppUser.agreeAndGoHome();
        SettingsActivity settings = AppUser.open("/settings/SettingsActivity", SettingsActivity.class).get();
        settings.findViewById(R.id.btn_back).performClick();
        // The shadow is taken once and used for every check below, so each later check asks only
        // about a sound not played before.
        ShadowSoundPool pool = shadowOf(soundPool());
        assertTrue(played(pool, R.raw.sound_effect_enter_page));

        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance()
                .build("/sound_effect/SoundEffectService").navigation();
        // A fresh settings screen, used for its switch list.
        settings = AppUser.open("/settings/SettingsActivity", SettingsActivity.class).get();
        ListView list = settings.findViewById(R.id.settings_list);
        // Item 0 is the sound switch: this click turns it off and the second click below turns it
        // back on.
        list.performItemClick(null, 0, 0);
        service.play(15, 0L);
        assertFalse(played(pool, R.raw.sound_effect_answer_correct));

        list.performItemClick(null, 0, 0);
        service.play(15, 0L);
        assertTrue(played(pool, R.raw.sound_effect_answer_correct));
    }

    /** Lets the posted load run, the pool finish loading the sound, and tells whether it was played. */
    private static boolean played(ShadowSoundPool pool, int raw) {
        ShadowLooper.idleMainLooper();
        try {
            pool.notifyResourceLoaded(raw, true);
        } catch (IllegalArgumentException notLoaded) {
            // A sound that was never loaded makes the shadow pool throw, so it cannot have been
            // played.
            return false;
        }
        return pool.wasResourcePlayed(raw);
    }

    /**
     * Reads the player's private pool by reflection; a rename of the field "soundPool" breaks this
     * test.
     */
    private static SoundPool soundPool() throws Exception {
        Field f = SoundEffectPlayer.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(SoundEffectPlayer.getInstance());
    }
}
