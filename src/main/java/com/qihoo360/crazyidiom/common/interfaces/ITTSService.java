package com.qihoo360.crazyidiom.common.interfaces;

import android.speech.tts.TextToSpeech;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 语音朗读服务，路由 /tts/TTSServiceImpl。
 */
public interface ITTSService extends IProvider {

    /**
     * The listener is told when this utterance finishes speaking.
     */
    void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener);

    void stop();

    boolean isStopped();

    boolean isSpeaking();
}
