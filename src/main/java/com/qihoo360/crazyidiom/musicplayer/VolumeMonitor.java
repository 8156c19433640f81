/*
 * Watches the system media-stream volume and passes each change to a single listener.
 * registerReceiver subscribes a receiver to the volume-change broadcast. When a broadcast for
 * STREAM_MUSIC arrives, the receiver reads the current level from AudioManager and hands it to the
 * listener if the level is not negative. unregisterReceiver removes the subscription and drops the
 * listener.
 */
package com.qihoo360.crazyidiom.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeMonitor {

    private VolumeReceiver receiver;
    private boolean registered = false;
    private VolumeChangeListener listener;
    private Context context;
    private AudioManager audioManager;

    public VolumeMonitor(Context context) {
        this.context = context;
        // The audio service is taken from the application context, while registration below uses
        // the context that was passed in.
        audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        // -1 means no AudioManager was available; the receiver ignores negative values.
        int volume = -1;
        if (audioManager != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return volume;
    }

    public VolumeChangeListener getListener() {
        return listener;
    }

    public void setListener(final VolumeChangeListener listener) {
        this.listener = listener;
    }

    public void registerReceiver() {
        receiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Each call creates a new receiver; the registered flag only records that one is active.
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregisterReceiver() {
        // The listener and the flag are cleared only after unregistering succeeds. If it throws,
        // both keep their old values.
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
                listener = null;
                registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private static class VolumeReceiver extends BroadcastReceiver {

        /**
         * Held weakly so that the registered receiver, which the context keeps alive, does not
         * also keep the monitor alive. If the reference has been cleared, the event is dropped.
         */
        private WeakReference<VolumeMonitor> monitorRef;

        public VolumeReceiver(VolumeMonitor monitor) {
            this.monitorRef = new WeakReference<>(monitor);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final int streamType = intent.getIntExtra(
                    "android.media.EXTRA_VOLUME_STREAM_TYPE", -1);

            // If it's the media volume that's changed
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)
                    && streamType == AudioManager.STREAM_MUSIC) {
                VolumeMonitor volumeMonitor = monitorRef.get();
                if (volumeMonitor != null) {
                    VolumeChangeListener listener = volumeMonitor.getListener();
                    if (listener != null) {
                        // The level is read from AudioManager rather than from the broadcast
                        // extras.
                        int current = volumeMonitor.getVolume();
                        if (current >= 0) {
                            listener.onVolumeChanged(current);
                        }
                    }
                }
            }
        }

    }
}
