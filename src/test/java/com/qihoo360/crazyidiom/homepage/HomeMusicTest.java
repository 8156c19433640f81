package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.xmb.zcidiom.R;

import fenvinix.ServiceRouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** In the answer flavour (the one with background music) home plays its track while in front. */
@RunWith(RobolectricTestRunner.class)
public class HomeMusicTest {
    @BeforeClass
    public static void answerFlavour() {
        // as -Dzcidiom.flavor=answer does; read once when the app starts
        System.setProperty("zcidiom.flavor", "answer");
    }

    @Test
    public void homeMusicFollowsResumeAndPause() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports 60000 ms with no preparation delay, so it can be prepared and
        // played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Records each player; home's track is the last created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Music is switched on in settings, and the device's media volume is audible.
        PreferenceUtils.put("s_p_k_music_on", true);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ActivityController<HomeActivity> home = HomeStart.firstRun();
        IMusicPlayerService music = (IMusicPlayerService) ServiceRouter.getInstance().build("/music_player/MusicPlayerService").navigation();
        assertEquals(R.raw.bgm_game, music.getResId());
        MediaPlayer bgm = players.get(players.size() - 1);
        assertTrue(bgm.isPlaying());
        home.pause();
        assertFalse(bgm.isPlaying());
        home.resume();
        assertTrue(bgm.isPlaying());
        home.pause().stop().destroy();
        // Once home is destroyed, the service holds no track.
        assertEquals(0, music.getResId());
    }
}
