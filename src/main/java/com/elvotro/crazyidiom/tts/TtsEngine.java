/*
 * Contract for a speech engine that is initialised asynchronously and can speak, stop, and report
 * whether it is ready or speaking.
 */
package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * TTS接口
 *
 */
public interface TtsEngine {
    /**
     * engine是否就绪
     *
     * @return true就绪
     */
    boolean isReady();

    void init(Context context, TextToSpeech.OnInitListener listener);

    void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener);

    void stop();

    boolean isSpeaking();

}
