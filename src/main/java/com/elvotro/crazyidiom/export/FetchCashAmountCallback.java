package com.elvotro.crazyidiom.export;

/**
 * AnswerPluginInterface.fetchCashAmount 的结果：是否成功与现金数量。
 */
public interface FetchCashAmountCallback {
    void onResult(boolean success, float cashAmount);
}
