/*
 * Adapts ISoundEffectService to SoundEffectPlayer. init runs the player's static init. play and
 * release forward to the object returned by SoundEffectPlayer.getInstance(), and play passes its
 * delay unchanged to playDelayed.
 */
package com.elvotro.crazyidiom.soundeffect.service;

import android.content.Context;

import fenvinix.SoundEffectPlayer;

import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

public class SoundEffectService implements ISoundEffectService {

    @Override
    public void init(Context context) {
        SoundEffectPlayer.init();
    }

    @Override
    public void play(int soundID, long delayTime) {
        SoundEffectPlayer.getInstance().playDelayed(soundID, delayTime);
    }

    @Override
    public void release() {
        SoundEffectPlayer.getInstance().release();
    }

}
