package com.elvotro.crazyidiom.promote_popup;

import android.content.Context;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.IPromotePopupWindowService;

/**
 * 推广弹窗：云控给出的开关存在 PROMOTE_POPUP_SWITCH，次数、时段、文案见 CloudConfigManager 存的 PROMOTE_POPUP_*。
 */
public class PromotePopupWindowServiceImpl implements IPromotePopupWindowService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void switchOnOff(boolean on) {
        PreferenceUtils.put("PROMOTE_POPUP_SWITCH", on);
    }
}
