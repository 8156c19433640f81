package com.elvotro.crazyidiom.charge_popup;

import android.content.Context;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.IChargePopupWindowService;

/**
 * 插拔电弹窗：云控开关（"1" 开）存在 CHARGE_POPUP_SWITCH。
 */
public class ChargePopupWindowServiceImpl implements IChargePopupWindowService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void setSwitch(String value) {
        PreferenceUtils.put("CHARGE_POPUP_SWITCH", value);
    }
}
