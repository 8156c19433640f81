package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 背景音乐服务，路由 /music_player/MusicPlayerService。
 */
public interface IMusicPlayerService extends IProvider {

    void play(Context context, int resId);

    void stop(Context context);

    void pause(Context context, int resId);

    /**
     * Resource id of the track handled by play or pause.
     */
    int getResId();

    /** 开始监听媒体音量，play 前调用 */
    void initVolumeMonitor();

    /**
     * Counterpart of initVolumeMonitor; pair each init with one release.
     */
    void releaseVolumeMonitor();
}
