/*
 * Turns a numbered sound request into playback on the main thread. init fills the type table once
 * and captures the application context, getInstance then builds the single player, and playDelayed
 * checks two sound preferences and posts the load-or-play step after the delay. Completion
 * callbacks from the SoundPool start the first play of each sample, and failed loads are dropped
 * from the cache so a later request retries.
 */
package fenvinix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.PreferenceUtils;

import java.util.HashMap;

/**
 * Plays short effects by type number; the first play of a raw resource loads it into one SoundPool
 * and starts it when loading completes, later plays reuse the loaded sample.
 */
public class SoundEffectPlayer {
    /**
     * Maps a type number to a raw resource id; filled only by init, and type 11 has no entry.
     */
    private static final HashMap<Integer, Integer> soundIds = new HashMap();
    /**
     * Set once by init; getInstance throws while it is false.
     */
    private static volatile boolean soundsLoaded = false;
    /**
     * volatile so the unlocked first null check in getInstance sees a fully built instance.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static volatile SoundEffectPlayer INSTANCE = null;
    @SuppressLint({"StaticFieldLeak"})
    private static Context appContext = null;
    private final SoundPool soundPool;
    /**
     * Ids of the latest stream and sample only; release acts on these two.
     */
    private int streamId;
    private int loadedSoundId;
    /**
     * Maps a raw resource id to its SoundPool sample id and is filled as soon as a load starts.
     */
    private final HashMap<Integer, Integer> loadedSamples = new HashMap<>();

    public static void init() {
        // Calls after the first do nothing.
        if (!soundsLoaded) {
            appContext = ContextHolder.getAppContext();
            soundIds.put(0, R.raw.sound_effect_level_clear);
            soundIds.put(1, R.raw.sound_effect_level_failed);
            soundIds.put(2, R.raw.sound_effect_click_word);
            soundIds.put(3, R.raw.sound_effect_idiom_correct);
            soundIds.put(4, R.raw.sound_effect_word_correct);
            soundIds.put(6, R.raw.sound_effect_delete_checked);
            soundIds.put(7, R.raw.sound_effect_enter_game);
            soundIds.put(8, R.raw.sound_effect_enter_page);
            soundIds.put(5, R.raw.sound_effect_word_error);
            soundIds.put(9, R.raw.sound_effect_coninuous_clearance_five_times);
            soundIds.put(10, R.raw.sound_effect_network_error);
            soundIds.put(15, R.raw.sound_effect_answer_correct);
            soundIds.put(16, R.raw.sound_effect_answer_incorrect);
            soundIds.put(12, R.raw.sound_effect_receive_redpackage);
            soundIds.put(13, R.raw.sound_effect_receive_gold_coins);
            soundIds.put(14, R.raw.sound_effect_receive_strengh);
            soundIds.put(17, R.raw.sound_effect_message_tips);
            soundIds.put(18, R.raw.sound_effect_open_box);
            soundsLoaded = true;
        }

    }

    /**
     * Throws until init has run; the instance is then created once under a class lock with a
     * second null check.
     */
    public static SoundEffectPlayer getInstance() {
        if (soundsLoaded || soundsLoaded) {
            if (INSTANCE == null) {
                synchronized(SoundEffectPlayer.class) {
                    if (INSTANCE == null) {
                        INSTANCE = new SoundEffectPlayer();
                    }
                }
            }

            return INSTANCE;
        } else {
            throw new RuntimeException("SoundEffectPlayer::Init::Invoke init(context, resIds) first!");
        }
    }

    public void playDelayed(int type, long delay) {
        // Both switches default to true when unset; if either is false, the sound is skipped.
        boolean isSoundOn = (Boolean)PreferenceUtils.getValue("s_p_k_sound_on", true);
        boolean isSystemVolumeSwitchOn = (Boolean)PreferenceUtils.getValue("s_p_k_system_volume_switch", true);
        if (isSoundOn && isSystemVolumeSwitchOn) {
            // A type with no entry, such as 11, unboxes null here and throws NullPointerException
            // before anything is posted.
            int soundId = (Integer)soundIds.get(type);
            (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                // Posting to the main looper runs every load and play on one thread, even with a
                // zero delay. For example, playDelayed(3, 200) loads the idiom-correct sound after
                // 200 ms and plays it when loading completes.
                this.loadSound(soundId);
            }, delay);
        }

    }

    private void loadSound(int soundId) {
        Integer cached = this.loadedSamples.get(soundId);
        if (cached != null) {
            this.loadedSoundId = cached;
            // A cached sample plays straight away, without another load callback.
            this.streamId = this.soundPool.play(cached, 1.0F, 1.0F, 0, 0, 1.0F);
            return;
        }
        // load returns the sample id before loading ends; playback waits for onLoadComplete, which
        // starts it.
        this.loadedSoundId = this.soundPool.load(appContext, soundId, 1);
        this.loadedSamples.put(soundId, this.loadedSoundId);
    }

    @SuppressLint({"NewApi"})
    private SoundEffectPlayer() {
        // Both branches allow up to 16 streams at once.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attr = (new android.media.AudioAttributes.Builder()).setUsage(1).setContentType(2).build();
            this.soundPool = (new android.media.SoundPool.Builder()).setMaxStreams(16).setAudioAttributes(attr).build();
        } else {
            this.soundPool = new SoundPool(16, 3, 0);
        }

        // Registered before any load, so every load reports back here.
        this.soundPool.setOnLoadCompleteListener((sp, soundId, status) -> {
            this.onLoadComplete(sp, soundId, status);
        });
    }

    private void onLoadComplete(SoundPool sp, int sampleId, int status) {
        // Plays sampleId at full volume on both sides, no loop, normal rate;
        // streamId keeps only the latest stream.
        if (status != 0) {
            // A failed load loses its cache entry, so the next request for that resource loads it
            // again.
            this.loadedSamples.values().remove(sampleId);
            return;
        }
        this.streamId = this.soundPool.play(sampleId, 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void release() {
        // Only the latest stream and sample are touched; other cached samples stay loaded, and the
        // SoundPool itself stays usable.
        this.soundPool.stop(this.streamId);
        this.soundPool.unload(this.loadedSoundId);
        // Dropping the entry makes the next play of that resource load it anew.
        this.loadedSamples.values().remove(this.loadedSoundId);
    }
}
