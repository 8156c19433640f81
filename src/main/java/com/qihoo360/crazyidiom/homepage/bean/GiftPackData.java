package com.qihoo360.crazyidiom.homepage.bean;

import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;

import java.util.List;

// Field names double as the stored JSON keys.
public class GiftPackData {

    /**
     * These single-letter names are the persisted JSON keys. Renaming them breaks packs that are
     * already stored.
     */
    public int a;

    public String b;

    //上报奖励回传信息
    public CashRedBagInfo c;

    public List<GiftItem> d;

    public static class GiftItem {

        public boolean a;

        public String b;
    }
}
