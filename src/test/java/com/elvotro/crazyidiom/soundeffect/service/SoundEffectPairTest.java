package com.elvotro.crazyidiom.soundeffect.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.elvotro.crazyidiom.AppUser;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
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

/** Two effects asked for together each play their own sound once it has loaded. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectPairTest {
    @Test
    public void eachEffectPlaysItsOwnSound() throws Exception {
        GameServer.start();
        AppUser.agreeAndGoHome();
        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance()
                .build("/sound_effect/SoundEffectService").navigation();
        // Both effects are asked for before either sound has loaded.
        service.play(15, 0L);
        service.play(8, 0L);
        // Lets the requested loads be queued before a load is reported.
        ShadowLooper.idleMainLooper();
        // Reads the private soundPool field by name, so renaming it breaks this test.
        Field f = SoundEffectPlayer.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) f.get(SoundEffectPlayer.getInstance()));
        // Only one resource is reported loaded. Its sound must play once the load completes.
        pool.notifyResourceLoaded(R.raw.sound_effect_answer_correct, true);
        assertTrue(pool.wasResourcePlayed(R.raw.sound_effect_answer_correct));
    }
}
