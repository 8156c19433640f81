package com.qihoo360.crazyidiom.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.elvotro.crazyidiom.AppUser;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.crazyidiom.settings.activity.SettingsActivity;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Answer flavour: the home screen's looping track follows the music switch, the screen's life and the media volume. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundMusicTest {
    static {
        // Set in the static initializer so the flavour is in place before the lazily loaded
        // application reads it.
        System.setProperty("zcidiom.flavor", "answer");
    }

    /**
     * Every player created is kept, since resuming may create a new one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void homeTrackFollowsSwitchScreenAndVolume() throws Exception {
        GameServer.start();
        // 60000 ms of media with no preparation delay, so players prepare and start without a real
        // file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A nonzero volume before going home leaves the music switch as the only reason the track
        // is silent.
        setVolume(7);
        ActivityController<HomeActivity> home = AppUser.agreeAndGoHome();
        assertFalse("music is off until switched on", playing());

        // Home is paused before settings opens, as it would be when another screen comes to the
        // front.
        home.pause();
        ActivityController<SettingsActivity> settings = AppUser.open("/settings/SettingsActivity", SettingsActivity.class);
        ((ListView) settings.get().findViewById(R.id.settings_list)).performItemClick(null, 1, 1);
        settings.pause();
        home.resume();
        assertTrue(playing());
        // The newest player is the home track.
        MediaPlayer track = players.get(players.size() - 1);
        assertEquals(R.raw.bgm_game, shadowOf(track).getSourceResId());
        assertTrue(track.isLooping());

        home.pause();
        assertFalse(playing());
        home.resume();
        assertTrue(playing());

        // A volume of 0 stops the track, and raising it again restarts it with no change of
        // screen.
        setVolume(0);
        assertFalse(playing());
        setVolume(5);
        assertTrue(playing());

        home.pause();
        settings = AppUser.open("/settings/SettingsActivity", SettingsActivity.class);
        ((ListView) settings.get().findViewById(R.id.settings_list)).performItemClick(null, 1, 1);
        settings.pause();
        home.resume();
        assertFalse(playing());
    }

    /**
     * Any started player counts, since earlier players stay in the list.
     */
    private boolean playing() {
        for (MediaPlayer p : players) {
            if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** The person turns the media volume; the system tells the app. */
    private static void setVolume(int volume) {
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The stream type tells the receiver the change is to the music stream.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        // Runs the receiver before the next assertion.
        ShadowLooper.idleMainLooper();
    }
}
