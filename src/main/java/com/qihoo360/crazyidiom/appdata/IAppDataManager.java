package com.qihoo360.crazyidiom.appdata;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 应用数据管理接口
 *
 */

public interface IAppDataManager extends IProvider {

}
