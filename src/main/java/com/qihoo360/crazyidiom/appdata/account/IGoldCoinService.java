package com.qihoo360.crazyidiom.appdata.account;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CashRecord;
import com.qihoo360.crazyidiom.common.model.GoldCoinInfo;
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
    boolean isWithdrawable();
    void fetchCoinInfo(final ResultCallback callback);

    float getLastCurMoney();

    float getMoneyGainedSinceLast();

    void tryShortWithdrawal(Activity context);

    void refreshCoin();

    void showWithdrawalRecordDialog(Activity context);

    void showRedPackageWithdrawalDialog(Activity context, boolean showAdBtn);

    /**
     * Fetches the account info (coins, cash) and reports once through the callback.
     */
    void fetchAccountInfo(DataCallback coinListener);

    void showCoinDialog(int taskType, Activity context);

    /**
     * Adds to the coin balance under the given type, with a float amount.
     */
    void addCoinAmount(int type, float coinAddCount);

    /**
     * Fetches the coins that a passed game of this type and level earns. The callback receives
     * an Integer result.
     */
    void grantGameCoins(int gameType,int levelOrderType, final ResultCallback<Integer> callback);

    /**
     * Requests a task reward: the task type, the periodic count, and the coins expected.
     */
    void requestCoinTask(int taskType,
                         int periodOffset, int coinRewardExpect,
                         ResultCallback<Integer> callback);

    void requestCoinReward(int taskType,int adType, int adCount, int coinReward, ResultCallback callback);



    int getCoinCount();

    /**
     * Coins put into the piggy bank so far.
     */
    int getPiggyBankCoins();

    /**
     * Coin total changes: code is the change, data the new total.
     */
    void addCoinCallback(ResultCallback<Integer> callback);


    float getCashAmount();

    /**
     * What the coins are worth in yuan: the balance a coin withdrawal (showCoinDialog) spends.
     */
    float getBalance();

    void removeCoinCallback(ResultCallback<Integer> callback);

    void fetchBarrageList(ResultCallback<List<TaskModel.TaskItem>> callback);

    int getWithdrawLimit();

    void fetchWithdrawTiers(ResultCallback<GoldCoinInfo> callback);

    int getWithdrawProgress();

    /**
     * Short withdrawal of the current period; code 0 once the server accepted it.
     */
    void requestWithdrawal(ResultCallback<Float> callback);

    /**
     * fetchCoinConfig and initShortReward are declared as a pair.
     */
    void fetchCoinConfig();

    void addWithdrawalProgressCallback(ResultCallback<Float> callback);

    void initShortReward();

    void removeWithdrawalProgressCallback(ResultCallback<Float> callback);

    float getWithdrawalAmount();

    void addRoundChangeListener(ResultCallback<Integer> callback);

    /**
     * Progress of the current period, 0 to 1.
     */
    float getCoinProgress();

    void removeRoundChangeListener(ResultCallback<Integer> callback);

    /**
     * Levels left in the current period.
     */
    int getLeftLevel();

    void onGamePass();

    float getDynamicVideoInterval();

    String getShortRewardDebugInfo();

    boolean shouldPopup();

    int getMaxPercent();



    /**
     * showWeChatReprintPush pairs with canPopElevenPeriod for querying the state.
     */
    void showWeChatReprintPush();

    boolean canPopElevenPeriod();

    float getElevenPeriodAmount();



    List<CashRecord> getWithdrawalItems();

    int getWithdrawPeriod();

    int getPeriodMaxLevel();

    int getCurrentLevel();

    float getShortWithdrawalAmount();

    boolean isCurPeriodComplete();

    boolean isProgressFull();

    void resetToNextRound();

    /**
     * The lottery shows while the current period has money that the wheel can spin to.
     */
    boolean shouldShowTurnTable();

    /**
     * Cash of the account, in yuan.
     */
    float getTotalBalance();

    boolean hasWithdrawn();

    /**
     * Opens the red-package withdrawal dialog on the top activity.
     */
    void showWithdrawalDialog();

}
