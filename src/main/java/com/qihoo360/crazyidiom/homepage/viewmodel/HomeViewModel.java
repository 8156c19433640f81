/*
 * Home-screen view model that gathers feature switches, cash and reward data and exposes them to
 * the UI as LiveData. Sign-in, task-reward, cash and gold-coin services are looked up by route
 * through ServiceRouter, and each lookup that returns null is skipped. Network data comes from a
 * Retrofit PropApi, and its callbacks publish results with postValue. The random-reward list is
 * cached in preferences together with the time of the next refresh, and loadRandomReward chooses
 * between that cache and the network. loadSignInConfig registers this object as a config-change
 * listener, and onCleared removes it again.
 */
package com.qihoo360.crazyidiom.homepage.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import fenvinix.PropApi;
import fenvinix.PropListResponse;
import fenvinix.RandomRewardData;
import fenvinix.RetrofitManager;
import fenvinix.ServiceRouter;
import fenvinix.UpgradeInfoResponse;
import fenvinix.UpgradeResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.common.interfaces.ISignInConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskRewardService;
import com.qihoo360.crazyidiom.common.interfaces.ConfigChangeListener;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel extends ViewModel implements ConfigChangeListener {
    private final MutableLiveData<Boolean> signInEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> taskRewardEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cashEnabled = new MutableLiveData<>();
    private final MutableLiveData<Integer> withdrawalThreshold = new MutableLiveData<>();
    private final MutableLiveData<List<RandomRewardData.RandomRewardBean>> randomRewardList = new MutableLiveData<>();
    private final MutableLiveData<List<PropListResponse.PropItem>> levelTaskList = new MutableLiveData<>();
    private final MutableLiveData<UpgradeInfoResponse.UpgradeLevelInfo> personLevelAddition = new MutableLiveData<>();
    private final MutableLiveData<UpgradeInfoResponse.UpgradeLevelInfo> houseLevelAddition = new MutableLiveData<>();
    private final MutableLiveData<UpgradeInfoResponse.UpgradeLevelInfo> petLevelAddition = new MutableLiveData<>();
    private final MutableLiveData<UpgradeInfoResponse.UpgradeInfo> levelAddition = new MutableLiveData<>();
    private final MutableLiveData<Boolean> goldCoinResult = new MutableLiveData<>();
    /**
     * Created once here and shared by every request method except collectGoldCoin.
     */
    private final PropApi api;
    private ISignInConfigService signInConfigService;

    public HomeViewModel() {
        this.api = RetrofitManager.INSTANCE.getRetrofit().create(PropApi.class);
    }

    /**
     * loadSignInConfig and loadTaskRewardState publish with setValue, so this must run on the main
     * thread.
     */
    public void loadHomeData() {
        loadSignInConfig();
        loadTaskRewardState();
        loadCashInfo();
    }

    private void loadCashInfo() {
        // If the route resolves to null, neither cashEnabled nor withdrawalThreshold ever gets a
        // value.
        ICashService cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        if (cashService != null) {
            cashEnabled.postValue(cashService.isCashRewardEnabled());
            cashService.fetchCashTask(new ResultCallback() {
                @Override
                public void onResult(int i, Exception exception, Object o) {
                    handleCashTask(i, exception, (CashTaskInfo) o);
                }

                public void handleCashTask(int i, Exception e, CashTaskInfo cashTaskInfo) {
                    // Only a result code of 0 with a non-null task updates the threshold; any
                    // other result leaves the previous value in place.
                    if (i == 0 && cashTaskInfo != null) {
                        withdrawalThreshold.postValue(cashTaskInfo.withdrawalThreshold);
                    }
                }
            });
        }
    }

    public MutableLiveData<Integer> getWithdrawalThreshold() {
        return withdrawalThreshold;
    }

    public MutableLiveData<Boolean> getSignInEnabled() {
        return signInEnabled;
    }

    public MutableLiveData<Boolean> getCashEnabled() {
        return cashEnabled;
    }

    public MutableLiveData<Boolean> getTaskRewardEnabled() {
        return taskRewardEnabled;
    }

    public void loadSignInConfig() {
        // Each call registers this object as a listener again; whether a repeat registration is
        // merged depends on the service.
        signInConfigService = (ISignInConfigService) ServiceRouter.getInstance().build("/reward_task/SignInConfigServiceImpl").navigation();
        if (signInConfigService != null) {
            signInEnabled.setValue(signInConfigService.isSignInEnabled());
            signInConfigService.addConfigChangeListener(this);
        }
    }

    public void loadTaskRewardState() {
        ITaskRewardService service = (ITaskRewardService) ServiceRouter.getInstance().build("/reward_task/TaskRewardService").navigation();
        if (service != null) {
            // Any nonzero status counts as enabled.
            taskRewardEnabled.setValue(service.getTaskRewardStatus() != 0);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregisters so the service stops calling back into a view model that has been cleared.
        ISignInConfigService signInConfigService = (ISignInConfigService) ServiceRouter.getInstance().build("/reward_task/SignInConfigServiceImpl").navigation();
        if (signInConfigService != null) {
            signInConfigService.removeConfigChangeListener(this);
        }
    }

    public MutableLiveData<List<RandomRewardData.RandomRewardBean>> getRandomRewardList() {
        return randomRewardList;
    }

    public MutableLiveData<List<PropListResponse.PropItem>> getLevelTaskList() {
        return levelTaskList;
    }

    public MutableLiveData<UpgradeInfoResponse.UpgradeLevelInfo> getPersonLevelAddition() {
        return personLevelAddition;
    }

    public MutableLiveData<UpgradeInfoResponse.UpgradeLevelInfo> getHouseLevelAddition() {
        return houseLevelAddition;
    }

    public MutableLiveData<UpgradeInfoResponse.UpgradeLevelInfo> getPetLevelAddition() {
        return petLevelAddition;
    }

    public MutableLiveData<UpgradeInfoResponse.UpgradeInfo> getLevelAddition() {
        return levelAddition;
    }

    public MutableLiveData<Boolean> getGoldCoinResult() {
        return goldCoinResult;
    }

    public void loadRandomReward() {
        // Stores the time of the next refresh, not the time of the last request. 0 means nothing
        // has been fetched, and the cache is used only while the current time is still before that
        // value.
        long nextRequestTimeMillis = (Long) PreferenceUtils.get(
                "RANDOM_REWARD_REQUEST_TIME", Long.valueOf(0L));
        if (nextRequestTimeMillis != 0 && System.currentTimeMillis() < nextRequestTimeMillis) {
            restoreRandomRewardFromCache();
        } else {
            requestRandomReward();
        }
    }

    private void requestRandomReward() {
        // Keeps at most the first four beans and gives each a distinct rewardIndex drawn from a
        // shuffle of 0 to 3. Three beans, for example, fill three of the four slots. The cache and
        // the next refresh time are saved only for a non-empty list, so an empty result is
        // published but fetched again on the next load. A null body publishes nothing, and a
        // failure publishes null.
        api.getUserTaskList(8, 1).enqueue(new Callback<RandomRewardData>() {
            @Override
            public void onResponse(Call<RandomRewardData> call, Response<RandomRewardData> response) {
                if (response.body() != null) {
                    List<RandomRewardData.RandomRewardBean> list = response.body().rewardList;
                    List<RandomRewardData.RandomRewardBean> randomRewardList = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        int[] shuffledIndices = generateShuffledIndices(4);
                        for (int i = 0; i < list.size() && i <= 3; i++) {
                            RandomRewardData.RandomRewardBean randomRewardBean = list.get(i);
                            // For example, with shuffledIndices {2,0,3,1} the first bean gets slot
                            // 2 and the second gets slot 0.
                            randomRewardBean.rewardIndex = shuffledIndices[i];
                            randomRewardList.add(randomRewardBean);
                        }

                        PreferenceUtils.put("RANDOM_REWARD_DATA", new Gson().toJson(randomRewardList));
                        PreferenceUtils.put("RANDOM_REWARD_REQUEST_TIME", computeNextRewardTime());
                    }
                    // HomeViewModel.this is needed because the local list shadows the field of the
                    // same name.
                    HomeViewModel.this.randomRewardList.postValue(randomRewardList);
                }
            }

            @Override
            public void onFailure(Call<RandomRewardData> call, Throwable t) {
                randomRewardList.postValue(null);
            }
        });
    }

    private void restoreRandomRewardFromCache() {
        // Falls back to the network when the cache is empty or cannot be parsed into a list.
        String cache = (String) PreferenceUtils.get("RANDOM_REWARD_DATA", "");
        if (!TextUtils.isEmpty(cache)) {
            List<RandomRewardData.RandomRewardBean> beanList = null;
            Type type = new TypeToken<List<RandomRewardData.RandomRewardBean>>() {
            }.getType();
            try {
                beanList = new Gson().fromJson(cache, type);
            } catch (JsonSyntaxException e) {
                requestRandomReward();
            }
            if (beanList != null) {
                randomRewardList.postValue(beanList);
            } else {
                requestRandomReward();
            }
        } else {
            requestRandomReward();
        }
    }

    // 计算下一个刷新周期开始的时间戳
    private long computeNextRewardTime() {
        int red_redPacketHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int red_redPacketMinute = Calendar.getInstance().get(Calendar.MINUTE);
        int red_redPacketSecond = Calendar.getInstance().get(Calendar.SECOND);
        // A stored interval of 0 (or no stored value) means a 4-hour period.
        int red_redPacketPeriod = (Integer) PreferenceUtils.get(
                "RANDOM_REWARD_INTERVAL", 0);
        red_redPacketPeriod = red_redPacketPeriod == 0 ? 4 : red_redPacketPeriod;
        // Hours until the next multiple of the period. At hour 14 with period 4, 14 % 4 = 2 gives
        // a delta of 2.
        int red_redPacketDeltaHour = red_redPacketPeriod - red_redPacketHour % red_redPacketPeriod;
        long nextRequestTime;
        // Each branch measures the time up to the next period boundary. At 14:20:30 with period 4
        // the last branch gives 1h + 39min + 30s = 5,970,000 ms, which lands on 16:00:00. Exactly
        // on a boundary, the delta equals the period, so a full period is added.
        if (red_redPacketMinute == 0 && red_redPacketSecond == 0) {
            nextRequestTime = red_redPacketDeltaHour * 60 * 60 * 1000;
        } else if (red_redPacketMinute == 0) {
            nextRequestTime = (red_redPacketDeltaHour - 1) * 60 * 60 * 1000 + 59 * 60 * 1000 + (60 - red_redPacketSecond) * 1000;
        } else if (red_redPacketSecond == 0) {
            nextRequestTime = (red_redPacketDeltaHour - 1) * 60 * 60 * 1000 + (60 - red_redPacketMinute) * 60 * 1000;
        } else {
            nextRequestTime = (red_redPacketDeltaHour - 1) * 60 * 60 * 1000
                    + (60 - red_redPacketMinute - 1) * 60 * 1000 + (60 - red_redPacketSecond) * 1000;
        }
        return System.currentTimeMillis() + nextRequestTime;
    }

    public void loadLevelTasks(int level) {
        // Publishes only a non-empty list; empty results and failures leave the previous value
        // unchanged.
        api.getUserPropList(level).enqueue(new Callback<PropListResponse>() {
            @Override
            public void onResponse(Call<PropListResponse> call, Response<PropListResponse> response) {
                if (response.body() != null) {
                    List<PropListResponse.PropItem> list = response.body().props;
                    if (list != null && list.size() > 0) {
                        levelTaskList.postValue(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<PropListResponse> call, Throwable t) {
            }
        });
    }

    /**
     * 获取加成信息
     */
    public void requestLevelAddition(int propId) {
        // On success the result is routed by the response's level type, not by propId. Type 1 goes
        // to person, 2 to house and 3 to pet, and each also stores its savePotRate in preferences.
        // Any other type publishes nothing. A missing body, info or current level, or a failure,
        // goes through postEmptyLevelAddition instead.
        api.getUserUpgradePropInfo(propId).enqueue(new Callback<UpgradeInfoResponse>() {
            @Override
            public void onResponse(Call<UpgradeInfoResponse> call, Response<UpgradeInfoResponse> response) {
                if (response.body() != null && response.body().info != null) {
                    UpgradeInfoResponse.UpgradeInfo upgradeInfo = response.body().info;
                    if (upgradeInfo.current != null) {
                        UpgradeInfoResponse.UpgradeLevelInfo levelInfo = upgradeInfo.current;
                        if (levelInfo.type == 1) {
                            personLevelAddition.postValue(upgradeInfo.current);
                            PreferenceUtils.put("LEVEL_ADDITION_PERSON", levelInfo.savePotRate);
                        } else if (levelInfo.type == 2) {
                            houseLevelAddition.postValue(upgradeInfo.current);
                            PreferenceUtils.put("LEVEL_ADDITION_HOUSE", levelInfo.savePotRate);
                        } else if (levelInfo.type == 3) {
                            petLevelAddition.postValue(upgradeInfo.current);
                            PreferenceUtils.put("LEVEL_ADDITION_PET", levelInfo.savePotRate);
                        }
                    } else {
                        postEmptyLevelAddition(propId);
                    }
                } else {
                    postEmptyLevelAddition(propId);
                }
            }

            @Override
            public void onFailure(Call<UpgradeInfoResponse> call, Throwable t) {
                postEmptyLevelAddition(propId);
            }
        });
    }

    /**
     * 获取加成信息 用于装扮
     */
    public void checkLevelAddition(int propId) {
        // Needs both the current and the next level. Prop 1 needs head and body small images on
        // both levels, while props 2 and 3 need smallImage on both. canUpgrade is published as
        // true only when every required image is present. Any other propId publishes type 3 with
        // false. A null body or info, or a failure, publishes nothing.
        api.getUserUpgradePropInfo(propId).enqueue(new Callback<UpgradeInfoResponse>() {
            @Override
            public void onResponse(Call<UpgradeInfoResponse> call, Response<UpgradeInfoResponse> response) {
                if (response.body() != null && response.body().info != null) {
                    UpgradeInfoResponse.UpgradeInfo upgradeInfo = response.body().info;
                    if (upgradeInfo.current != null && upgradeInfo.next != null) {
                        UpgradeInfoResponse.UpgradeLevelInfo currentLevelInfo = upgradeInfo.current;
                        UpgradeInfoResponse.UpgradeLevelInfo nextLevelInfo = upgradeInfo.next;
                        if (propId == 1) {
                            if (TextUtils.isEmpty(currentLevelInfo.smallHeadImage)
                                    || TextUtils.isEmpty(currentLevelInfo.smallBodyImage)
                                    || TextUtils.isEmpty(nextLevelInfo.smallHeadImage)
                                    || TextUtils.isEmpty(nextLevelInfo.smallBodyImage)) {
                                postLevelAddition(null, propId, false);
                            } else {
                                postLevelAddition(upgradeInfo, propId, true);
                            }
                        } else if (propId == 2) {
                            if (TextUtils.isEmpty(currentLevelInfo.smallImage)
                                    || TextUtils.isEmpty(nextLevelInfo.smallImage)) {
                                postLevelAddition(null, propId, false);
                            } else {
                                postLevelAddition(upgradeInfo, propId, true);
                            }
                        } else if (propId == 3) {
                            if (TextUtils.isEmpty(currentLevelInfo.smallImage)
                                    || TextUtils.isEmpty(nextLevelInfo.smallImage)) {
                                postLevelAddition(null, propId, false);
                            } else {
                                postLevelAddition(upgradeInfo, propId, true);
                            }
                        } else {
                            postLevelAddition(null, 3, false);
                        }
                    } else {
                        postLevelAddition(null, propId, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<UpgradeInfoResponse> call, Throwable t) {
            }
        });
    }

    // 返回 0 到 max-1 的随机排列
    private int[] generateShuffledIndices(int max) {
        // Fills the array with the identity 0 to max-1 before shuffling.
        int[] array = new int[max];
        int[] shuffledIndices = new int[max];
        for (int i = 0; i < max; i++) {
            array[i] = i;
        }
        int len = max - 1;
        Random random = new Random();
        int index;
        // Each step picks a random slot among the unused front part of the array, takes its value,
        // moves the last unused value into that slot and shrinks the range. With max 4, picking
        // slot 1 first outputs 1 and leaves {0,3,2} to choose from, so every value appears exactly
        // once.
        for (int i = 0; i < max; i++) {
            index = random.nextInt(len + 1);
            shuffledIndices[i] = array[index];
            array[index] = array[len];
            len--;
        }
        return shuffledIndices;
    }

    private void postLevelAddition(UpgradeInfoResponse.UpgradeInfo upgradeInfo, int propId, boolean canUpgrade) {
        // A refusal publishes a fresh object with canUpgrade false and only the type set. Success
        // marks the response object itself and publishes it.
        if (!canUpgrade || upgradeInfo == null) {
            UpgradeInfoResponse.UpgradeInfo upgradeInfo2 = new UpgradeInfoResponse.UpgradeInfo();
            upgradeInfo2.canUpgrade = false;
            upgradeInfo2.type = propId;
            levelAddition.postValue(upgradeInfo2);
        } else {
            upgradeInfo.canUpgrade = true;
            upgradeInfo.type = propId;
            levelAddition.postValue(upgradeInfo);
        }
    }

    private void postEmptyLevelAddition(int propId) {
        // Publishes a level info with only its type set and stores a rate of 0, so later readers
        // of the preference see no bonus. propIds other than 1 to 3 change nothing.
        UpgradeInfoResponse.UpgradeLevelInfo levelInfo = new UpgradeInfoResponse.UpgradeLevelInfo();
        levelInfo.type = propId;
        if (propId == 1) {
            personLevelAddition.postValue(levelInfo);
            PreferenceUtils.put("LEVEL_ADDITION_PERSON", 0);
        } else if (propId == 2) {
            houseLevelAddition.postValue(levelInfo);
            PreferenceUtils.put("LEVEL_ADDITION_HOUSE", 0);
        } else if (propId == 3) {
            petLevelAddition.postValue(levelInfo);
            PreferenceUtils.put("LEVEL_ADDITION_PET", 0);
        }
    }

    public void collectGoldCoin(int taskId, final int coinType) {
        // goldCoinResult is true only when the response code is 0, and a null body publishes
        // nothing. For coinType 1 the account info is refreshed with a null callback whatever the
        // code.
        RetrofitManager.INSTANCE.getRetrofit().create(PropApi.class).upgradeProp(taskId, coinType).enqueue(new Callback<UpgradeResponse>() {
            @Override
            public void onResponse(Call<UpgradeResponse> call, Response<UpgradeResponse> response) {
                if (response.body() != null) {
                    UpgradeResponse upgradeResponse = response.body();
                    goldCoinResult.postValue(upgradeResponse.code == 0);
                    if (coinType == 1) {
                        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance()
                                .build("/gold_coin/GoldCoinServiceImpl").navigation();
                        if (goldCoinService != null) {
                            goldCoinService.fetchAccountInfo((DataCallback) null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpgradeResponse> call, Throwable t) {
                goldCoinResult.postValue(false);
            }
        });
    }
}
