package com.sdk.ad.base.listener;

/**
 * 视频素材缓存结果
 */
public interface IAdVideoListener {
    void onVideoCached();

    void onVideoError();
}
