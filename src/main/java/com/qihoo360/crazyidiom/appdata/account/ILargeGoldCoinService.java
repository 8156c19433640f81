/*
 * Declares a large-coin account as an ARouter provider: a coin count, a per-coin value and a
 * total, additions and clearing, and an asynchronous fetch whose Float callbacks can be removed.
 */
package com.qihoo360.crazyidiom.appdata.account;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

/**
 * 大金币管理
 *
 */

public interface ILargeGoldCoinService extends IProvider {
    int getLargeCoinCount();

    void fetchLargeCoin(final ResultCallback<Float> callback);

    void removeLargeCoinListener(ResultCallback<Float> callback);

    void setLargeCoinCount(int largeCoinCount);

    void addLargeCoin(int largeCoinCount, float value);

    float getLargeCoinValue();

    float getLargeCoinTotal();

    void clearLargeCoin();
}
