/*
 * Keeps the player's gold-coin state in one process-wide instance and talks to the server about
 * withdrawals, game coin grants, reward claims, account and withdrawal configuration, withdrawal
 * tiers, barrage entries and per-scene coin amounts. Most requests go through HttpClient, with
 * JSON read by Gson or org.json; claimCoinReward uses a Retrofit GoldCoinApi instead. The shared
 * state is the cached withdrawInfo from fetchAccountInfo, the stored total and piggy-bank count in
 * PreferenceUtils, and the listener list. Withdrawals, claims, coin counts and account info pass
 * new totals to setGoldCoinTotal, which persists them and tells the listeners the change.
 */
package fenvinix;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.GoldCoinInfo;
import com.qihoo360.crazyidiom.common.model.TaskModel;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.qihoo360.network.exception.NetApiException;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：金币管理器
 */

public class GoldCoinManager {

    /**
     * Single listener told through onDone after a withdrawal whose code is 0; setCallback
     * overwrites rather than adds, so only the last one set is called, and clearCallback leaves
     * none.
     */
    private Callback callback;

    /**
     * Listeners notified by setGoldCoinTotal whenever the stored total changes, with the change as
     * code and the new total as data. The same object added twice is called twice, and remove
     * takes out only its first occurrence.
     */
    private List<ResultCallback<Integer>> goldCoinChangeCallbackList = new ArrayList<>();

    /**
     * Account and withdrawal info from the latest successful fetchAccountInfo; null until then,
     * which is why the getters fall back to zero or false. setGoldCoinTotal also writes its
     * goldCoinTotal so the cache follows later changes.
     */
    private WithdrawalConfigResponse.WithdrawalInfo withdrawInfo;

    /**
     * Returns the one shared instance held by the nested holder class; the JVM initializes that
     * class, and so builds the manager, only on the first call.
     */
    public static GoldCoinManager getInstance() {
        return GoldCoinManagerHolder.instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public void addGoldCoinChangeCallback(ResultCallback<Integer> callback) {
        goldCoinChangeCallbackList.add(callback);
    }

    public void removeGoldCoinChangeCallback(ResultCallback<Integer> callback) {
        if (goldCoinChangeCallbackList != null) {
            this.goldCoinChangeCallbackList.remove(callback);
        }
    }

    private static class GoldCoinManagerHolder {
        private static GoldCoinManager instance = new GoldCoinManager();
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private GoldCoinManager() {
    }


    /**
     * 功能描述：执行提现操作
     */
    public void performWithdrawal(final int amount, final Activity activity) {
        // A null activity stops before any request, because the success path needs it for the
        // dialog and toasts; the user sees the same fixed text that is shown when server messages
        // are hidden.
        if (activity == null) {
            if (com.qihoo.utils.LogUtils.isDebug()) {
                com.qihoo.utils.LogUtils.d("GoldCoinManager", "performWithdrawal: [amount, activity]");
            }
            ToastUtils.show(ContextHolder.getAppContext(), "未满足提现金额");
            return;
        }
        // Reads whatever WithdrawalActivity.withdrawalStep holds at call time and combines it with
        // the requested amount.
        String url = ApiUrls.getWithdrawalUrl(WithdrawalActivity.withdrawalStep, amount);
        LogUtils.d("CrazyIdiom", "提现url: " + url);
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only records a failed-withdrawal event; there is no toast and
                // the onDone listener is not called.
                StatHelper.trackWithdraw("return", "withdrawl_fail", String.valueOf(amount));
            }

            @Override
            public void onSuccess(Call call, final String jsonString) {
                // An empty body does nothing at all: no event, no toast, no listener call.
                if (!TextUtils.isEmpty(jsonString)) {
                    LogUtils.d("CrazyIdiom", "[获取提现结果成功]： jsonString：" + jsonString);
                    try {
                        // Only the code field is read here; optInt gives 0 when code is missing,
                        // and 0 takes the success branch below.
                        final JSONObject jsonObject = new JSONObject(jsonString);
                        final int code = jsonObject.optInt("code");
                        // The outcome is handed to HandlerUtils.runOnUiThread because it creates a
                        // dialog and toasts; jsonString, jsonObject and code are final so the
                        // Runnable can capture them.
                        HandlerUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 0) {
                                    StatHelper.trackEvent("_ZS_fkdcy_tx", "cash_success");
                                    StatHelper.trackWithdraw("return", "withdrawl_success", String.valueOf(amount));
                                    // The body is parsed a second time, into WithdrawResponse, for
                                    // the paid amount and the remaining coin total; the dialog
                                    // text is that amount string with the currency suffix
                                    // appended, e.g. "0.3" becomes "0.3元".
                                    WithdrawResponse withdrawResponse = new com.google.gson.Gson().fromJson(jsonString, WithdrawResponse.class);
                                    if (withdrawResponse != null && withdrawResponse.data != null) {
                                        String exchange = withdrawResponse.data.amount;
                                        WithdrawalSuccessDialog withdrawalSuccessDialog = new WithdrawalSuccessDialog(activity, exchange + "元");
                                        withdrawalSuccessDialog.show();
                                        // The server's remaining total goes to setGoldCoinTotal,
                                        // so listeners get a negative change; e.g. stored 5000 and
                                        // new 2000 gives code -3000, data 2000.
                                        GoldCoinManager.this.setGoldCoinTotal(withdrawResponse.data.goldCoin);
                                    }
                                    // onDone runs whenever code is 0, even if data was missing and
                                    // no dialog was shown.
                                    if (GoldCoinManager.this.callback != null) {
                                        GoldCoinManager.this.callback.onDone();
                                    }
                                } else {
                                    StatHelper.trackWithdraw("return", "withdrawl_fail", String.valueOf(amount));
                                    // An empty msg shows nothing; otherwise
                                    // AppHelper.shouldHideServerMessage() chooses between the
                                    // fixed text and the server's own message.
                                    String msg = jsonObject.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        if (AppHelper.shouldHideServerMessage()) {
                                            ToastUtils.show(activity, "未满足提现金额");
                                        } else {
                                            ToastUtils.show(activity, msg);
                                        }
                                    }
                                }
                            }
                        });
                    } catch (JSONException | JsonSyntaxException unused) {
                    }
                }
            }
        });
    }


    /**
     * 功能描述：完成游戏，根据游戏类型和等级发放金币
     *
     * @param gameType       游戏类型
     * @param levelOrderType 关卡或者难度
     */
    public void grantGameCoins(int gameType, int levelOrderType, final ResultCallback<Integer> callback) {
        // Unlike fetchCoinCount this never calls setGoldCoinTotal, and a network failure or bad
        // JSON only logs, so callback is not called on those paths.
        String url = wrapUrl(ApiUrls.getGameCoinUrl(gameType, levelOrderType));
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("CrazyIdiom", "[获取游戏成功后金币失败]：错误信息：" + e.getMessage());
            }

            @Override
            public void onSuccess(Call call, final String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    GoldCoinResponse response = null;
                    try {
                        response = new com.google.gson.Gson().fromJson(jsonString, GoldCoinResponse.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.d("CrazyIdiom", "[获取游戏成功后金币成功]：json语法异常：" + e.getMessage());
                    }
                    if (response != null && response.data != null) {
                        final GoldCoinResponse.CoinInfo info = response.data;
                        LogUtils.d("CrazyIdiom", "[获取游戏成功后金币成功]：直接发放给用户的金币数量：" + info.directCoin + ",暂存于存钱罐的金币数量：" + info.piggyBankCoin);
                        LogUtils.d("CrazyIdiom", "[获取游戏成功后金币成功]：金币产出数量：" + (info.directCoin + info.piggyBankCoin));
                        // The reported total is what this game earned, direct plus piggy-bank
                        // share; e.g. directCoin 30 and piggyBankCoin 20 report 50.
                        final int total = info.directCoin + info.piggyBankCoin;
                        // The piggy-bank share is added to the stored count on the HTTP callback's
                        // thread, before the Runnable is posted; e.g. stored 100 plus 20 stores
                        // 120.
                        com.qihoo.utils.PreferenceUtils.put("PIGGY_BANK_COIN", getPiggyBankCoins() + info.piggyBankCoin);
                        HandlerUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 执行回调
                                if (callback != null) {
                                    callback.onResult(0, null, total);
                                }
                                LogUtils.d("CrazyIdiom", "run: goldCoinChangeCallbackList" + goldCoinChangeCallbackList.size());
                                // info.coin is only logged here; the stored total and listeners
                                // are left as they were.
                                LogUtils.d("CrazyIdiom", "run: info.coin == " + info.coin);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 功能描述：根据游戏类型获取金币
     *
     * @param gameType 游戏类型
     */
    public void fetchCoinCountByType(int gameType, ResultCallback<Integer> callback) {
        // Shortcut that sends level, score rate and cold-boot percent as 0.
        fetchCoinCount(gameType, 0, 0, 0, callback);
    }

    /**
     * 功能描述：领取金币奖励
     *
     * @param gameType  游戏类型
     * @param levelType 等级
     */
    public void claimCoinReward(int gameType, int levelType, int scoreRate, final ResultCallback<Integer> callback) {
        // A new GoldCoinApi proxy is created from the shared Retrofit on each call, and enqueue
        // runs the request asynchronously.
        RetrofitManager.INSTANCE.getRetrofit().create(GoldCoinApi.class).claimReward(gameType, levelType, scoreRate).enqueue(new retrofit2.Callback<ClaimRewardResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ClaimRewardResponse> call, retrofit2.Response<ClaimRewardResponse> response) {
                // A null body is reported as an error; a nonzero code or missing data ends silently
                // with no callback.
                if (response.body() == null) {
                    if (callback != null) {
                        callback.onResult(Integer.MIN_VALUE, new Exception("HTTP " + response.code()), null);
                    }
                } else {
                    ClaimRewardResponse claimRewardResponse = response.body();
                    if (claimRewardResponse.code == 0 && claimRewardResponse.data != null) {
                        // The total goes through setGoldCoinTotal before the caller's callback, so
                        // listeners already have the new value when callback runs; the callback's
                        // data is the new total, not the reward amount.
                        setGoldCoinTotal(claimRewardResponse.data.goldCoin);
                        if (callback != null) {
                            callback.onResult(0, null, claimRewardResponse.data.goldCoin);
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ClaimRewardResponse> call, Throwable t) {
                if (callback != null) {
                    // A NetApiException keeps its own code and is passed as the error; any other
                    // throwable is wrapped and reported with Integer.MIN_VALUE, the same code a
                    // null body gets.
                    if (t instanceof NetApiException) {
                        int code = ((NetApiException) t).getCode();
                        callback.onResult(code, (NetApiException) t, null);
                    } else {
                        callback.onResult(Integer.MIN_VALUE, new Exception(t), null);
                    }
                }
            }
        });
    }


    /**
     * 功能描述：获取或者拉取金币数量
     *
     * @param gameType  游戏类型
     * @param levelType 等级
     * @param scoreRate 上报分数/总分数
     */
    public void fetchCoinCount(int gameType, int levelType, int scoreRate, int coldBootPercent, final ResultCallback<Integer> callback) {
        // Result codes given to callback: -1 for a network failure and -2 for unparseable JSON,
        // both with data 0, and 0 with the earned total on success; an empty body or missing data
        // gets no call.
        String url = wrapUrl(ApiUrls.getCoinCountUrl(gameType, levelType, scoreRate, coldBootPercent));
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The failure is posted through the same UI-thread helper as the success path, so
                // callers get errors and results the same way; the log line runs right away on the
                // callback's thread.
                HandlerUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(-1, e, 0);
                        }
                    }
                });
                LogUtils.d("CrazyIdiom", "[获取金币数量失败]：错误信息：" + e.getMessage());
            }

            @Override
            public void onSuccess(Call call, final String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    GoldCoinResponse response = null;
                    try {
                        response = new com.google.gson.Gson().fromJson(jsonString, GoldCoinResponse.class);
                    } catch (JsonSyntaxException e) {
                        // e is copied to a final local so the anonymous Runnable can capture it;
                        // after the catch, response is still null, so the success block below is
                        // skipped.
                        final JsonSyntaxException jsonSyntaxException = e;
                        HandlerUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(-2, jsonSyntaxException, 0);
                                }
                            }
                        });

                        LogUtils.d("CrazyIdiom", "[获取金币数量成功]：json语法异常：" + e.getMessage());
                    }
                    if (response != null && response.data != null) {
                        final GoldCoinResponse.CoinInfo info = response.data;
                        LogUtils.d("CrazyIdiom", "[获取金币数量成功]：直接发放给用户的金币数量：" + info.directCoin + ",暂存于存钱罐的金币数量：" + info.piggyBankCoin);
                        LogUtils.d("CrazyIdiom", "[获取金币数量成功]：金币产出数量：" + (info.directCoin + info.piggyBankCoin));
                        final int total = info.directCoin + info.piggyBankCoin;
                        // Same piggy-bank accumulation as in grantGameCoins, done before the post.
                        com.qihoo.utils.PreferenceUtils.put("PIGGY_BANK_COIN", getPiggyBankCoins() + info.piggyBankCoin);
                        HandlerUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 执行回调
                                if (callback != null) {
                                    callback.onResult(0, null, total);
                                }
                                LogUtils.d("CrazyIdiom", "run: goldCoinChangeCallbackList" + goldCoinChangeCallbackList.size());
                                LogUtils.d("CrazyIdiom", "run: info.coin == " + info.coin);
                                // 设置金币的变化
                                setGoldCoinTotal(info.coin);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 功能描述：获取金币相关的配置
     */
    public void fetchCoinConfig() {
        // Reuses the account-info URL without wrapUrl and reads it as WithdrawalConfigResponse,
        // but uses only configItems; withdrawInfo is not touched, and failures or bad JSON are
        // dropped with no callback.
        String url = ApiUrls.getAccountInfoUrl();
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onSuccess(Call call, String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    WithdrawalConfigResponse response = null;
                    try {
                        response = new com.google.gson.Gson().fromJson(jsonString, WithdrawalConfigResponse.class);
                    } catch (JsonSyntaxException e) {
                    }
                    if (response != null && response.data != null) {
                        List<WithdrawalConfigResponse.ConfigItem> list = response.data.configItems;
                        if (list != null && list.size() > 0) {

                            for (WithdrawalConfigResponse.ConfigItem configItem : list) {
                                // Each item's gameId is mapped to a reward type, and its status,
                                // unlocked items and progress are saved under that type through
                                // GameConvertHelper.
                                int gameType = GameConvertHelper.getRewardType(configItem.gameId);
                                GameConvertHelper.saveStatus(gameType, configItem.status);
                                GameConvertHelper.saveUnlockedItems(gameType, configItem.unlockedItems);
                                GameConvertHelper.saveProgress(gameType, configItem.progress);
                            }
                            // When AppHelper.shouldSyncUnlockedItems() allows it, the saved
                            // unlocked-item strings of reward types 1 to 4 are joined in that
                            // order, with no separator, and handed to AnswerStore.
                            if (AppHelper.shouldSyncUnlockedItems()) {
                                String unlockedItemList = GameConvertHelper.getUnlockedItems(1)
                                        + GameConvertHelper.getUnlockedItems(2)
                                        + GameConvertHelper.getUnlockedItems(3)
                                        + GameConvertHelper.getUnlockedItems(4);
                                AnswerStore.setUnlockedItemList(unlockedItemList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 功能描述：获取或者拉取用户账户信息
     */
    public void fetchAccountInfo(final DataCallback callback) {
        // Unlike fetchCoinConfig, this keeps the whole data object as withdrawInfo and goes
        // through wrapUrl.
        String url = wrapUrl(ApiUrls.getAccountInfoUrl());
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("CrazyIdiom", "[获取用户账户信息错误]：错误信息：" + e.getMessage());
                // onFailure is called directly from the HTTP callback, not posted; an empty body
                // or a parse failure calls neither onFailure nor onSuccess.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(Call call, String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    WithdrawalConfigResponse response = null;
                    try {
                        response = new com.google.gson.Gson().fromJson(jsonString, WithdrawalConfigResponse.class);
                    } catch (JsonSyntaxException e) {
                    }
                    if (response != null && response.data != null) {
                        // withdrawInfo is assigned before the post, so the getters return the new
                        // values even before onSuccess runs.
                        withdrawInfo = response.data;
                        HandlerUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 执行回调
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                // 设置金币的变化
                                setGoldCoinTotal(withdrawInfo.goldCoinTotal);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 功能描述：获取金币提现档位及剩余次数
     */
    public void fetchWithdrawTiers(final ResultCallback<GoldCoinInfo> callback) {
        // Calls wrapUrl through getInstance(), which is this same instance. The callback runs only
        // when the body parses and holds at least one item; a failure, empty body, bad JSON or
        // empty list produce no call.
        String url = GoldCoinManager.getInstance().wrapUrl(ApiUrls.getWithdrawTiersUrl());
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onSuccess(Call call, final String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        final GoldCoinInfo goldCoinInfo = new com.google.gson.Gson().fromJson(jsonString, GoldCoinInfo.class);
                        if (goldCoinInfo != null && goldCoinInfo.data != null && goldCoinInfo.data.items != null && goldCoinInfo.data.items.size() > 0) {
                            HandlerUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(0, null, goldCoinInfo);
                                    }
                                }
                            });
                        }
                    } catch (JsonSyntaxException e) {
                        LogUtils.d("CrazyIdiom", "[获取金币提现档位及剩余次数云控成功]：json语法异常：" + e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 功能描述：金币总额
     */
    public int getGoldCoinTotal() {
        // Reads the cache, so it is 0 before fetchAccountInfo succeeds even if a total was stored
        // in preferences by setGoldCoinTotal.
        return withdrawInfo != null ? withdrawInfo.goldCoinTotal : 0;
    }

    /**
     * 功能描述：存钱罐里累计的金币（过关时暂存于存钱罐的部分）
     */
    public int getPiggyBankCoins() {
        // The stored count grows in grantGameCoins and fetchCoinCount and is never lowered by this
        // class; the cast expects PreferenceUtils to return an Integer for this key, and 0 is the
        // default when none is stored.
        return (int) com.qihoo.utils.PreferenceUtils.get("PIGGY_BANK_COIN", 0);
    }

    /**
     * 功能描述：金币和人民币的比例
     */
    public float getCashRatio() {
        // Ratio from the cached account info; 0 before fetchAccountInfo succeeds.
        return withdrawInfo != null ? withdrawInfo.cashRatio : 0;
    }

    /**
     * 功能描述：提现剩余次数
     */
    public int getWithdrawCount() {
        return withdrawInfo != null ? withdrawInfo.withdrawCount : 0;
    }

    /**
     * 功能描述：提现次数限制
     */
    public int getWithdrawLimit() {
        return withdrawInfo != null ? withdrawInfo.withdrawLimit : 0;
    }

    /**
     * 功能描述：是否可以提现，true：可以提现，false：不能提现
     */
    public boolean isWithdrawable() {
        // withdrawStatus 1 is the only value counted as allowed; a null cache counts as not
        // allowed.
        return withdrawInfo != null && withdrawInfo.withdrawStatus == 1;
    }

    /**
     * 功能描述：提现进度条的数值显示
     */
    public int getWithdrawProgress() {
        return withdrawInfo != null ? withdrawInfo.withdrawProgress : 0;
    }

    /**
     * 功能描述：设置金币总额，变化时通知所有监听者（code 为变化量，数据为新总额）
     */
    public void setGoldCoinTotal(int goldCoin) {
        // Negative totals are ignored, leaving the cache, the preference and the listeners as they
        // were.
        if (goldCoin < 0) {
            return;
        }
        // Compares against the persisted total rather than withdrawInfo, so the check works even
        // while the cache is null, and -1 is the default when nothing is stored yet.
        int lastGoldCoinTotal = (int) com.qihoo.utils.PreferenceUtils.get("USER_GOLD_COIN_TOTAL_COUNT", -1);
        // Equal values do nothing, so repeated fetches of the same total notify no one. Example:
        // stored 1200, new 1500 sets cache and preference to 1500 and gives listeners code 300,
        // data 1500.
        if (goldCoin != lastGoldCoinTotal) {
            if (withdrawInfo != null) {
                withdrawInfo.goldCoinTotal = goldCoin;
            }
            // Written before the loop, so the comparison basis is already the new total when
            // listeners run.
            com.qihoo.utils.PreferenceUtils.put("USER_GOLD_COIN_TOTAL_COUNT", goldCoin);
            // Listeners run on the caller's thread in registration order; adding or removing one
            // from inside onResult changes the list during the loop, and the ArrayList iterator
            // then throws ConcurrentModificationException.
            for (ResultCallback<Integer> resultCallbackWrapper : goldCoinChangeCallbackList) {
                resultCallbackWrapper.onResult(goldCoin - lastGoldCoinTotal, null, goldCoin);
            }
        }
    }

    /**
     * 功能描述：获取或者拉取提现弹幕数据
     */
    public void fetchBarrageList(final ResultCallback<List<TaskModel.TaskItem>> callback) {
        // Uses the barrage URL directly; a failure only logs, and callback is called with code 0
        // only when the parsed data list is present.
        String url = ApiUrls.getBarrageUrl();
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("CrazyIdiom", "[获取提现弹幕失败]：错误信息：" + e.getMessage());
            }

            @Override
            public void onSuccess(Call call, String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    TaskModel taskModel = null;
                    try {
                        taskModel = new com.google.gson.Gson().fromJson(jsonString, TaskModel.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.d("CrazyIdiom", "[获取提现弹幕成功]：json语法异常：" + e.getMessage());
                    }
                    if (taskModel != null && taskModel.data != null) {
                        final List<TaskModel.TaskItem> barrageInfoList = taskModel.data;
                        HandlerUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(0, null, barrageInfoList);
                                }
                                LogUtils.d("CrazyIdiom", "run: barrageInfoList == " + barrageInfoList);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Stores each entry's coin amount under the key GameConvertHelper.getTaskIdKey gives for its
     * scene. callback gets Integer.MIN_VALUE on a network failure or an empty body, and 0 for any
     * non-empty body, even if parsing failed or data was empty; data is null in every case and the
     * calls are not posted.
     */
    public void fetchCoinScenes(final ResultCallback callback) {
        String url = ApiUrls.getCoinSceneConfigUrl();
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("CrazyIdiom", "[金币产出相关场景云控获取失败]： 错误信息：" + e.getMessage());
                if (callback != null) {
                    callback.onResult(Integer.MIN_VALUE, null, null);
                }
            }

            @Override
            public void onSuccess(Call call, String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    GoldCoinConfigResponse response = null;
                    try {
                        response = new com.google.gson.Gson().fromJson(jsonString, GoldCoinConfigResponse.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.d("CrazyIdiom", "[金币产出相关场景云控获取成功]：json语法异常：" + e.getMessage());
                    }

                    if (response != null && response.data != null && response.data.size() > 0) {
                        for (GoldCoinConfigResponse.ConfigEntry configEntry : response.data) {
                            int scene = configEntry.scene;
                            String sceneKey = GameConvertHelper.getTaskIdKey(scene);
                            // 增加新人赠送的金币的变量的存储
                            if (scene == 47) {
                                com.qihoo.utils.PreferenceUtils.put("s_p_k_new_user_free_give_gold_coin_count", configEntry.newUserFreeGiveCoinCount);
                            }
                            com.qihoo.utils.PreferenceUtils.put(sceneKey, configEntry.coin);
                        }
                    }

                    if (callback != null) {
                        callback.onResult(0, null, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(Integer.MIN_VALUE, null, null);
                    }
                }
            }
        });
    }


    /**
     * Same flow and result codes as fetchCoinScenes, against a different URL.
     */
    public void fetchNewUserRewardConfig(final ResultCallback callback) {
        String url = ApiUrls.getNewUserRewardConfigUrl();
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(Integer.MIN_VALUE, null, null);
                }
            }

            @Override
            public void onSuccess(Call call, String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    GoldCoinConfigResponse response = null;
                    try {
                        response = new com.google.gson.Gson().fromJson(jsonString, GoldCoinConfigResponse.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.d("CrazyIdiom", "[金币产出相关场景云控获取成功]：json语法异常：" + e.getMessage());
                    }

                    if (response != null && response.data != null && response.data.size() > 0) {
                        for (GoldCoinConfigResponse.ConfigEntry configEntry : response.data) {
                            int scene = configEntry.scene;
                            String sceneKey = GameConvertHelper.getTaskIdKey(scene);
                            // For scene 47, the gift-pack count is stored as well as the free coin
                            // count, under separate keys.
                            if (scene == 47) {
                                int newUserFreeGiveGoldCoinCount = configEntry.newUserFreeGiveCoinCount;
                                int newUserGiftPackCount = configEntry.newUserGiftPackCount;
                                PreferenceUtils.put("s_p_k_new_user_free_give_gold_coin_count", newUserFreeGiveGoldCoinCount);
                                PreferenceUtils.put("s_p_k_new_user_gift_pack_count", newUserGiftPackCount);
                            }
                            PreferenceUtils.put(sceneKey, configEntry.coin);
                        }
                    }

                    if (callback != null) {
                        callback.onResult(0, null, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(Integer.MIN_VALUE, null, null);
                    }
                }
            }
        });
    }

    /**
     * 功能描述：包装请求地址，目前原样返回
     */
    public String wrapUrl(String originUrl) {
        // Only grantGameCoins, fetchCoinCount, fetchAccountInfo and fetchWithdrawTiers build their
        // URL through here; the other requests use ApiUrls directly, so a change here affects only
        // those four.
        return originUrl;
    }


}
