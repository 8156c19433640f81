package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 金币变化监听，仅 IGoldCoinService.fetchAccountInfo 声明时使用；
 * 调用方与实现实际传的是 DataCallback。
 */
public interface CoinListener {
}
