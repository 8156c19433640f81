/*
 * Wraps Android TextToSpeech behind TtsEngine and tracks progress in the state field. init creates
 * the engine once; in its async callback it sets Chinese at normal pitch and rate, then reports
 * the outcome to the caller's listener. speak, stop and isSpeaking check isReady first, so they do
 * nothing until that callback sets state to 2.
 */
package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class SystemTtsEngine implements TtsEngine {

    /**
     * 0 = not started, 1 = waiting for the engine callback, 2 = ready, -1 = Chinese language data
     * missing or unsupported, -2 = API level below 21.
     */
    private int state = 0;

    private TextToSpeech engine;

    @Override
    public void init(Context context, final TextToSpeech.OnInitListener listener) {
        // A second call is ignored, and its listener is never called.
        if (state == 0) {
            state = 1;
            if (Build.VERSION.SDK_INT >= 21) {
                engine = new TextToSpeech(context.getApplicationContext(),
                        new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                // If status is not SUCCESS, state stays 1, so isReady stays false
                                // and the listener is told 1.
                                if (status == TextToSpeech.SUCCESS) {
                                    int result = engine.setLanguage(Locale.CHINA);
                                    engine.setPitch(1.0f);
                                    engine.setSpeechRate(1.0f);
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        engine.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                                    }
                                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                        state = -1;
                                        engine = null;
                                    } else {
                                        state = 2;
                                    }
                                }
                                // The listener gets this class's state code, not the TextToSpeech
                                // status: for example 2 on success, or -1 when the language check
                                // fails.
                                if (listener != null) {
                                    listener.onInit(state);
                                }
                            }
                        });
            } else {
                state = -2;
                if (listener != null) {
                    listener.onInit(state);
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        return state == 2;
    }

    @Override
    public void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener) {
        if (!isReady()) {
            return;
        }
        if (engine != null && Build.VERSION.SDK_INT >= 21) {
            engine.setOnUtteranceCompletedListener(listener);
            // QUEUE_ADD queues this text after any current utterance; the utterance id passed on
            // is the current time in milliseconds.
            engine.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public boolean isSpeaking() {
        if (!isReady()) {
            return false;
        }
        if (null != engine) {
            return engine.isSpeaking();
        }
        return false;
    }

    @Override
    public void stop() {
        if (!isReady()) {
            return;
        }
        if (engine != null) {
            engine.stop();
        }
    }


}
