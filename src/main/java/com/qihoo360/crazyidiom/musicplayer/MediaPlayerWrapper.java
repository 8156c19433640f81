/*
 * Wraps an Android MediaPlayer so that callers never see its exceptions or a missing player.
 * create builds the player from a resource id and keeps the result even when it is null. Each
 * control method returns early when the player is null, then forwards the call and catches any
 * exception. Failures are logged when LogUtils is enabled and reported through
 * StatHelper.trackDebug with one event name per method, so a call on a released player or one in
 * the wrong state does nothing.
 */
package com.qihoo360.crazyidiom.musicplayer;

import android.content.Context;
import android.media.MediaPlayer;

import fenvinix.StatHelper;

import com.qihoo.utils.LogUtils;

public class MediaPlayerWrapper {

    /**
     * May be null when creation failed, which is why every method checks it first. It is never
     * replaced, so after release the same released player stays here.
     */
    private final MediaPlayer mediaPlayer;

    public MediaPlayerWrapper(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * MediaPlayer.create returns null when the resource cannot be prepared, and a thrown exception
     * also leaves mp null. In both cases a wrapper is still returned, so callers never get a null
     * wrapper from this method.
     */
    public static MediaPlayerWrapper create(final Context context, final int resid) {
        MediaPlayer mp = null;
        try {
            mp = MediaPlayer.create(context, resid);
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "create: [context, resid]");
            }
            StatHelper.trackDebug("MediaPlayerWrapper_create_error");
        }
        return new MediaPlayerWrapper(mp);
    }

    public void setLooping(final boolean looping) {
        if (mediaPlayer == null) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "setLooping: [looping] return");
            }
            return;
        }

        try {
            mediaPlayer.setLooping(looping);
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "setLooping: [looping]");
            }
            StatHelper.trackDebug("MediaPlayerWrapper_setLooping_error");
        }
    }

    /**
     * If the player has already been released or is in the wrong state, the exception is caught
     * and counted, and the call has no effect. setLooping, pause, stop and release follow the same
     * pattern.
     */
    public void start() {
        if (mediaPlayer == null) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "start: [] return");
            }
            return;
        }

        try {
            mediaPlayer.start();
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "start: []");
            }
            StatHelper.trackDebug("MediaPlayerWrapper_start_error");
        }
    }

    public void pause() {
        if (mediaPlayer == null) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "pause: [] return");
            }
            return;
        }

        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "pause: []");
            }
            StatHelper.trackDebug("MediaPlayerWrapper_pause_error");
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "stop: [] return");
            }
            return;
        }

        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "stop: []");
            }
            StatHelper.trackDebug("MediaPlayerWrapper_stop_error");
        }
    }

    public void release() {
        if (mediaPlayer == null) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "release: [] return");
            }
            return;
        }

        try {
            mediaPlayer.release();
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "release: []");
            }
            StatHelper.trackDebug("MediaPlayerWrapper_release_error");
        }
    }

    /**
     * Returns false both when there is no player and when the query throws, so a caller cannot
     * tell a failed query from a stopped player.
     */
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "isPlaying: [] return");
            }
            return false;
        }

        boolean isPlaying = false;
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("MediaPlayerWrapper", "isPlaying: []");
            }
            StatHelper.trackDebug("MediaPlayerWrapper_isPlaying_error");
        }
        return isPlaying;
    }
}
