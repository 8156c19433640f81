package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 成语接龙关卡数据服务，路由 /idiom_solitaire/IdiomBarrierService。
 */
public interface IIdiomBarrierService extends IProvider {

    /**
     * True only after every entry is written; a failed unzip leaves it false.
     */
    boolean isLevelPackageUnzipped();

    /** 解压关卡包，data 为进度，>= 100 表示完成 */
    void unzipLevelPackage(ResultCallback<Integer> callback);

    /** 监听关卡数据解析进度 */
    void addResultCallback(ResultCallback<Integer> callback);

    /** 云控下发的开关值 */
    void setBarrier(String value);
}
