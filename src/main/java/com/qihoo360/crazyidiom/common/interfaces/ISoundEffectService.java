package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 音效服务，路由 /sound_effect/SoundEffectService。
 */
public interface ISoundEffectService extends IProvider {

    /** 延迟 delayTime 毫秒播放 soundID 对应的音效 */
    void play(int soundID, long delayTime);

    /** 停止并卸载最近一次的音效 */
    void release();
}
