package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 签到配置变化监听，由 ISignInConfigService 注册。
 */
public interface ConfigChangeListener {
}
