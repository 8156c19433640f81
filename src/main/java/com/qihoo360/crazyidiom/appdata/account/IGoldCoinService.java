package com.qihoo360.crazyidiom.appdata.account;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.CoinListener;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CoinRecord;
import com.qihoo360.crazyidiom.common.model.CoinSummary;
import com.qihoo360.crazyidiom.common.model.TaskModel;

import java.util.List;

/**
 * 金币模块
 *
 */

public interface IGoldCoinService extends IProvider {

    /**
     * Coin module contract. Results are delivered through ResultCallback; the get methods return
     * values without a callback.
     */
    boolean isCoinEnabled();
    void fetchCoinInfo(final ResultCallback callback);

    float getCoinFloatA();

    float getCoinFloatB();

    void hideCoinPanel(Activity context);

    void refreshCoin();

    void showCoinPanel(Activity context);

    void showCoinPanelOpt(Activity context, boolean showAdBtn);

    /**
     * Registers a listener for coin changes; no removal method is declared here.
     */
    void addCoinListener(CoinListener coinListener);

    void showCoinDialog(int taskType, Activity context);

    /**
     * Adds to the coin balance under the given type, with a float amount.
     */
    void addCoinAmount(int type, float coinAddCount);

    /**
     * Requests an exchange of coins using the given ratio. The callback receives an Integer
     * result.
     */
    void requestCoinExchange(int cashFloatCountB,int exchangeRatio, final ResultCallback<Integer> callback);

    /**
     * Requests a task reward: the task type, the periodic count, and the coins expected.
     */
    void requestCoinTask(int taskType,
                         int periodOffset, int coinRewardExpect,
                         ResultCallback<Integer> callback);

    void requestCoinReward(int taskType,int adType, int adCount, int coinReward, ResultCallback callback);



    int getCoinCountB();

    void fetchCoinCountB(ResultCallback<Integer> callback);


    float getCoinFloatC();

    void fetchCoinCountC(ResultCallback<Integer> callback);

    void fetchCoinRecords(ResultCallback<List<TaskModel.TaskItem>> callback);

    int getCoinIntE();

    void fetchCoinSummary(ResultCallback<CoinSummary> getCoinRequestInfoF);

    int getCoinIntF();

    void fetchCoinFloatF(ResultCallback<Float> callback);

    /**
     * startCoinTimer and stopCoinTimer are declared as a pair.
     */
    void startCoinTimer();

    void fetchCoinFloatG(ResultCallback<Float> callback);

    void stopCoinTimer();

    void fetchCoinFloatH(ResultCallback<Float> callback);

    float getCoinFloatI();

    void fetchCoinIntI(ResultCallback<Integer> callback);

    float getCoinFloatJ();

    void fetchCoinIntJ(ResultCallback<Integer> callback);

    int getCoinIntK();

    void clearCoinK();

    float getCoinFloatM();

    String getCoinName();

    boolean isCoinReady();

    int getCoinIntP();



    /**
     * pauseCoin pairs with isCoinPaused for querying the state.
     */
    void pauseCoin();

    boolean isCoinPaused();

    float getCoinFloatS();



    List<CoinRecord> getCoinRecords();

    int getCoinIntU();

    int getCoinIntV();

    int getCoinIntW();

    float getCoinFloatX();

    boolean isCoinOpen();

    boolean isCoinLocked();

    void resetCoinC();

}
