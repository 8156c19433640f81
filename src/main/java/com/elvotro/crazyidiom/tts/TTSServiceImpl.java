/*
 * Exposes the TtsHelper singleton as ITTSService by forwarding speak, stop, isStopped and
 * isSpeaking to it.
 */
package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.qihoo360.crazyidiom.common.interfaces.ITTSService;

public class TTSServiceImpl implements ITTSService {
    /**
     * Does nothing, so speech depends on TtsHelper.getInstance().init having run; without it,
     * speak returns early because no engine exists.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener) {
        TtsHelper.getInstance().speak(text, listener);
    }

    @Override
    public void stop() {
        TtsHelper.getInstance().stop();
    }

    @Override
    public boolean isStopped() {
        return TtsHelper.getInstance().isStopped();
    }

    @Override
    public boolean isSpeaking() {
        return TtsHelper.getInstance().isSpeaking();
    }

}
