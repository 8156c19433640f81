package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;

/**
 * 自升级服务，路由 /self_update/UpdateService。
 */
public interface IUpdateService extends IProvider {

    /** code 为 0 且 data 非空表示有新版本 */
    void checkUpdate(Activity activity, ResultCallback<UpdateInfoBean> callback);

    /**
     * Pass the info from a successful checkUpdate.
     */
    void showUpdateDialog(Activity activity, UpdateInfoBean info);
}
