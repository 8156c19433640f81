/*
 * Plays one looping background track at a time, gated on a stored music switch and the current
 * media volume. play replaces the player only when the resource id changes. It then starts
 * playback if the music preference is on and the last known volume is above zero. volume starts at
 * 0, so play cannot start anything until initVolumeMonitor or a volume callback raises it. After
 * that, VolumeMonitor callbacks pause playback when the volume drops to zero and resume it when
 * the volume comes back, and they mirror that state into the s_p_k_system_volume_switch
 * preference.
 */
package com.qihoo360.crazyidiom.musicplayer;

import android.content.Context;

import fenvinix.AppHelper;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;

public class MusicPlayerService implements IMusicPlayerService, VolumeMonitor.VolumeChangeListener {

    private MediaPlayerWrapper mediaPlayerWrapper;
    /**
     * Id of the track the current player was built for. A value of 0 means no track, and it makes
     * the next play call with any nonzero id build a fresh player.
     */
    private int resId = 0;

    private int volume = 0;
    /**
     * True when the last seen volume was zero or less. onVolumeChanged acts only when this value
     * flips.
     */
    private boolean muted = false;

    private VolumeMonitor volumeMonitor;

    private boolean isDifferentResId(final int resId) {
        return this.resId != resId;
    }


    @Override
    public void init(final Context context) {

    }

    @Override
    public void play(final Context context, final int resId) {
        if (LogUtils.isEnabled()) {
            LogUtils.d("MusicPlayerService", "play: [context, resId]" + resId);
        }

        if (AppHelper.isNotAnswerApp()) {
            return;
        }

        // A zero id is a request to stop, not a track to play.
        if (0 == resId) {
            stop(context);
            return;
        }

        // When the id is unchanged, the existing player and its playback position are kept, so
        // repeated play calls for the same track do not restart it.
        if (isDifferentResId(resId)) {
            this.resId = resId;
            if (mediaPlayerWrapper != null) {
                mediaPlayerWrapper.release();
            }

            mediaPlayerWrapper = MediaPlayerWrapper.create(context, resId);
            mediaPlayerWrapper.setLooping(true);
        }

        // Starts only when the player is not already playing, music is on in preferences and the
        // volume is positive. For example, with volume 0 a new player is built but stays silent
        // until onVolumeChanged reports a rise.
        final boolean on = (boolean) PreferenceUtils.get("s_p_k_music_on", false);
        if (mediaPlayerWrapper != null
                && !mediaPlayerWrapper.isPlaying()
                && on
                && volume > 0) {
            mediaPlayerWrapper.start();
        }
    }

    @Override
    public void stop(Context context) {
        if (LogUtils.isEnabled()) {
            LogUtils.d("MusicPlayerService", "stop: [context]");
        }

        if (mediaPlayerWrapper != null) {
            mediaPlayerWrapper.stop();
            mediaPlayerWrapper.release();
        }

        // Resetting the id makes the next play build a new player, because the old one has been
        // released.
        resId = 0;
    }

    @Override
    public void pause(final Context context, final int resId) {
        if (LogUtils.isEnabled()) {
            LogUtils.d("MusicPlayerService", "pause: [context, resId]");
        }

        if (mediaPlayerWrapper != null && mediaPlayerWrapper.isPlaying()) {
            mediaPlayerWrapper.pause();
        }
    }

    @Override
    public int getResId() {
        return resId;
    }

    @Override
    public void initVolumeMonitor() {
        if (AppHelper.isNotAnswerApp()) {
            return;
        }

        if (volumeMonitor == null) {
            volumeMonitor = new VolumeMonitor(ContextHolder.getHostContext());
            volumeMonitor.registerReceiver();
            volumeMonitor.setListener(this);
        }
        // The volume is re-read on every call, even when the monitor already exists. getVolume
        // gives -1 when there is no AudioManager, and that counts as muted here.
        volume = volumeMonitor.getVolume();
        if (volume > 0) {
            muted = false;
            PreferenceUtils.put("s_p_k_system_volume_switch", true);
        } else {
            muted = true;
            PreferenceUtils.put("s_p_k_system_volume_switch", false);
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        this.volume = volume;

        // Example: if the volume goes from 0 to 4, newState is false while muted is true, so the
        // preference becomes true and play resumes the current track. A change from 4 to 6 does
        // nothing.
        final boolean newState = this.volume <= 0;
        if (newState != muted) {
            if (newState) {
                PreferenceUtils.put("s_p_k_system_volume_switch", false);
                pause(ContextHolder.getAppContext(), resId);
            } else {
                PreferenceUtils.put("s_p_k_system_volume_switch", true);
                play(ContextHolder.getAppContext(), resId);
            }
            muted = newState;
        }
    }

    @Override
    public void releaseVolumeMonitor() {
        // Clearing the field lets the next initVolumeMonitor create and register a new monitor.
        if (volumeMonitor != null) {
            volumeMonitor.unregisterReceiver();
            volumeMonitor = null;
        }
    }
}
