/*
 * Builds and shows the account-binding dialog. For a FragmentActivity it prepares the
 * activity-scoped UserCenterViewModel, then creates a WechatBindDialog and returns it already
 * shown. For any other activity it returns null.
 */
package com.qihoo360.crazyidiom.service;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import fenvinix.WechatBindDialog;

import com.qihoo360.crazyidiom.common.interfaces.ISettingsService;
import com.qihoo360.crazyidiom.userinfo.viewmodel.UserCenterViewModel;

public class SettingsServiceImpl implements ISettingsService {


    @Override
    public Dialog createDialog(Activity activity, int dialogId) {
        if (activity instanceof FragmentActivity) {
            UserCenterViewModel mViewModel;
            // ViewModelProviders scopes the model to this activity, so repeated calls reuse one
            // instance while the activity lives.
            mViewModel = ViewModelProviders.of(((FragmentActivity) activity)).get(UserCenterViewModel.class);
            mViewModel.setActivity(activity);
            mViewModel.initData();

            WechatBindDialog dialog = new WechatBindDialog(activity, mViewModel);
            dialog.setLoginType(2);
            dialog.show();
            return dialog;
        }
        return null;
    }

    @Override
    public void init(Context context) {

    }
}
