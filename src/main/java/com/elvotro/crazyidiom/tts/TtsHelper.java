/*
 * Singleton that wraps a SystemTtsEngine and adds looping playback. speak remembers the text and
 * the caller's listener. Each completion forwards to that listener and, unless stop was called,
 * replays the text 2 seconds later through the main-thread handler. init queues callers' init
 * listeners, notifies them once when the engine reports, and drops an engine that did not become
 * ready.
 */
package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import fenvinix.AppHelper;

import com.qihoo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TtsHelper implements TtsEngine {

    //需要播放的内容
    private String text;

    //当前正在播放的音频资源是否已经停止播放
    private boolean stopped;

    /**
     * Pending init callbacks; duplicates are skipped, and the list is cleared after each
     * notification.
     */
    private List<TextToSpeech.OnInitListener> initListeners = new ArrayList<>();

    private TextToSpeech.OnUtteranceCompletedListener completionListener;

    private TtsEngine engine;

    /**
     * Bound to the main looper; message 1 replays the last text with the last completion listener.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                speak(text, completionListener);
            }
        }
    };

    private static volatile TtsHelper instance;

    /**
     * Double-checked locking on the volatile field, so only one instance is created across
     * threads.
     */
    public static TtsHelper getInstance() {
        if (instance == null) {
            synchronized (TtsHelper.class) {
                if (instance == null) {
                    instance = new TtsHelper();
                }
            }
        }
        return instance;
    }

    private TtsHelper() {
    }

    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener) {
        if (listener != null && !initListeners.contains(listener)) {
            initListeners.add(listener);
        }
        if (engine == null) {
            engine = new SystemTtsEngine();
            engine.init(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // A failed engine is dropped after its listeners are notified, so the next
                    // init builds a fresh SystemTtsEngine.
                    if (!engine.isReady()) {
                        notifyInitListeners(status);
                        engine = null;
                    } else {
                        notifyInitListeners(status);
                    }
                }
            });
        }
    }

    private void notifyInitListeners(int status) {
        for (TextToSpeech.OnInitListener onInitListener : initListeners) {
            if (onInitListener != null) {
                onInitListener.onInit(status);
            }
        }
        initListeners.clear();
    }

    @Override
    public boolean isReady() {
        if (engine == null) {
            return false;
        }
        return engine.isReady();
    }

    @Override
    public void speak(String text, final TextToSpeech.OnUtteranceCompletedListener listener) {
        // When AppHelper.isNotAnswerApp() returns true, speaking is disabled entirely.
        if (AppHelper.isNotAnswerApp()) {
            if (LogUtils.isDebug()) {
                LogUtils.d("TTSHelper", "playText return");
            }
            return;
        }

        if (engine == null || TextUtils.isEmpty(text)) {
            return;
        }

        // Stored for the handler's replay; clearing stopped lets the completion listener schedule
        // the next repeat.
        this.text = text;
        this.completionListener = listener;
        stopped = false;
        engine.speak(text, this.internalListener);
    }

    @Override
    public void stop() {
        if (AppHelper.isNotAnswerApp()) {
            if (LogUtils.isDebug()) {
                LogUtils.d("TTSHelper", "stopSpeak return");
            }
            return;
        }

        if (engine == null) {
            return;
        }
        // Clearing the listener, setting stopped and removing pending messages together end the
        // replay loop. A completion that arrives after this neither forwards nor reschedules.
        if (completionListener != null) {
            completionListener = null;
        }
        stopped = true;
        engine.stop();
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStopped() {
        return this.stopped;
    }

    @Override
    public boolean isSpeaking() {
        if (engine == null) {
            return false;
        }
        return engine.isSpeaking();
    }

    private TextToSpeech.OnUtteranceCompletedListener internalListener = new CompletionListener();

    class CompletionListener implements TextToSpeech.OnUtteranceCompletedListener {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            if (completionListener != null) {
                completionListener.onUtteranceCompleted(utteranceId);
            }
            // 未被停止时，2秒后重新播放
            if (!stopped) {
                // For example, an utterance that finishes at t ms is spoken again at t+2000 ms,
                // and so on until stop().
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }
}
