/*
 * Tracks a staged cash-reward cycle: in each period the user must pass a target number of game
 * levels and earn ad-derived money up to a withdrawal amount before withdrawing. Each ad show adds
 * its revenue to a rolling history. The recent average of that history, together with the period's
 * reward config loaded from a bundled JSON asset, picks the withdrawal amount, video interval and
 * share ratio, which are frozen into preferences for the period. Nearly all state lives in shared
 * preferences, so the getters reread persisted values on every call; listeners, the revenue
 * history and a few tuning values stay in memory. Game passes and ad shows advance progress and
 * money. doWithdrawal then requests a server payout, records a local success, or arms a deferred
 * eleventh-period payout, and afterwards moves on to the next period.
 */
package fenvinix;

import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.TimeUtils;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CashRecord;
import com.qihoo360.crazyidiom.common.net.api.CashServiceApi;
import com.qihoo360.crazyidiom.goldcoin.activity.WeChatReprintPushActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Single shared instance. The listener lists are plain ArrayLists that the add, remove and notify
 * methods expect to be used on the main thread; they check this only by logging, and never refuse
 * the call.
 */
public class ShortRewardHelper2 {


    private static final String TAG = "ShortRewardHelper";

    /**
     * Listeners that receive the progress fraction (0 to 1) whenever setCurLevel posts its
     * notification. Duplicates are allowed, so a callback added twice is called twice.
     */
    private List<ResultCallback<Float>> withdrawalProgressCallbacks = new ArrayList<>();

    /**
     * Listeners that receive the completed-round count after each round reset.
     * addRoundChangeCallback keeps the entries unique.
     */
    private List<ResultCallback<Integer>> roundChangeCallbacks = new ArrayList<>();
    /**
     * Per-period reward configs, indexed by the stored period and clamped to the last entry once
     * the period runs past the list. In this class they are filled only from the bundled asset.
     */
    private volatile List<CashServiceApi.RewardConfig> rewardConfigs;
    /**
     * Per-ad revenue history, stored as cpm divided by 1000. It grows in memory on every counted
     * ad show, while only the newest 30 entries are persisted and only the newest 10 feed the
     * average.
     */
    private volatile List<Float> arpuList;
    /**
     * Guards init so that the asset load and the round setup run at most once per process.
     */
    private boolean initialized;
    /**
     * In-memory override of the video interval. 0 means unset; advanceToNextRound resets it to 0,
     * so getDynamicVideoInterval falls back to the stored period interval.
     */
    private float dynamicVideoInterval;
    private static volatile ShortRewardHelper2 instance;
    /**
     * Last computed click-through ratio (0 to 1). It is updated only as a side effect of
     * getCtrFactor once 30 ad views exist, and is copied into reports and the debug string.
     */
    private float clickRate;

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating a helper.
     */
    public static ShortRewardHelper2 getInstance() {
        if (instance == null) {
            synchronized (ShortRewardHelper2.class) {
                if (instance == null) {
                    instance = new ShortRewardHelper2();
                }
            }
        }
        return instance;
    }

    private ShortRewardHelper2() {
        // Restores the revenue history before any ad is shown, so the average survives process
        // restarts.
        loadArpuHistory();
    }

    public void init() {
        // The flag is set before any work. A re-entrant call that reaches getCurrentRewardConfig
        // during initDifferenceLevel therefore finds it set and does not call init again, which
        // avoids recursion.
        if (initialized) return;
        initialized = true;
        if (rewardConfigs == null) {
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, "init: []");
            }
            loadLocalConfig();
        }

        // Sets up the first round only while the stored level is still -1, so a restart keeps a
        // round that is already in progress.
        initDifferenceLevel();
    }

    private void loadLocalConfig() {
        String assetsTxtContent = FileUtils.readAssetsText(ContextHolder.getAppContext(), "tx_config.json");
        CashServiceApi.ShortWithdrawWrapper wrapper = GsonHelper.getInstance().fromJson(assetsTxtContent, CashServiceApi.ShortWithdrawWrapper.class);
        // When the wrapper is null, rewardConfigs is left as it was.
        if (wrapper != null) {
            rewardConfigs = wrapper.data;
        }
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "initLocalConfig: [] dataConf=" + rewardConfigs);
        }
    }

    /**
     * 是否已经初始化过
     */
    private boolean isInitialized() {
        return initialized;
    }

    /**
     * Picks the config for the stored period. For example, with three configs and period 5 the
     * index clamps to 2, so every later period reuses the last config. If init has not run, it is
     * called lazily and a stack trace is logged in debug builds.
     */
    private CashServiceApi.RewardConfig getCurrentRewardConfig() {
        if (!isInitialized()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "getCurConfig init", new Exception());
            }
            init();
        }

        int period = getPeriod();
        if (period >= rewardConfigs.size()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "getCurConfig over more ", new Exception());
            }
            return rewardConfigs.get(rewardConfigs.size() - 1);
        }
        return rewardConfigs.get(period);
    }

    /**
     * 获取当前amount_conf, 用于提现金额, 看视频间隔系数, 分成比率
     */
    private CashServiceApi.Amount_conf_list getCurrentAmountConf() {
        // Type "1" means a fixed band: the first entry is used whatever the revenue. Otherwise the
        // band is chosen by an estimated cpm. Before any ad view the estimate is the cached video
        // ad's ecpm; if that is 0, or once a view exists, it is the recent average revenue times
        // 1000.
        CashServiceApi.RewardConfig rewardConfig = getCurrentRewardConfig();
        if (rewardConfig != null) {
            List<CashServiceApi.Amount_conf_list> amount_conf_lists = rewardConfig.getAmount_conf_list();
            //noinspection IfMayBeConditional
            if (amount_conf_lists != null && !amount_conf_lists.isEmpty()) {
                if ("1".equals(rewardConfig.getType())) {
                    if (LogUtils.isDebug()) {
                        LogUtils.error(TAG, "getCurConfig:固定 " + amount_conf_lists.get(0));
                    }
                    return amount_conf_lists.get(0);
                } else {
                    float cachedCpm = getAdPv() == 0 ? getVideoCachedCpm() : 0;
                    if (cachedCpm == 0) {
                        cachedCpm = getAvgArpu() * 1000;
                    }
                    // Scans from the last band down, so when [start, end) bands overlap the later
                    // one wins. For example, cpm 30 matches a 20..40 band, while cpm 40 falls into
                    // 40..60 because the end is exclusive.
                    for (int i = amount_conf_lists.size() - 1; i >= 0; i--) {
                        CashServiceApi.Amount_conf_list amountConf = amount_conf_lists.get(i);
                        if (cachedCpm >= amountConf.getStart() && cachedCpm < amountConf.getEnd()) {
                            if (LogUtils.isDebug()) {
                                LogUtils.debug(TAG, "getCurConfig 浮动: cpm = " + cachedCpm + ", amount_conf= " + amountConf);
                            }
                            return amountConf;
                        }
                    }
                }
            }
        }
        // Reached when no band matched or there is no usable config. Debug builds throw to expose
        // the bad config; release builds fall back to amount 0.1 with interval and share ratio 1.
        if (LogUtils.isDebug()) {
            throw new RuntimeException("amount_conf_lists error");
        }
        CashServiceApi.Amount_conf_list v = new CashServiceApi.Amount_conf_list();
        v.setAmount(0.1f);
        v.setAd_interval(1f);
        v.setShare_ratio(1f);
        return v;
    }

    private int calcCurRoundLevel() {
        int period = getPeriod();
        int periodPassedCount = getPlayCount();
        // The first round of period 0 is short (2 levels) until two games have been played; every
        // other round takes 10. initDifferenceLevel zeroes the play count only after
        // resetToNextRound, so the count seen here is the one from before that reset.
        int result = period == 0 && periodPassedCount < 2 ? 2 : 10;
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, String.format("cacCurRoundLevel: period=[%s], getPeriodPassedCount=[%s], result=[%s]", period, periodPassedCount, result));
        }
        return result;
    }

    /**
     * 计算当前周期提现预期金额
     */
    private float calcCurLevelMoney() {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "cacCurLevelWithDrawMoney: []");
        }
        // Returns the chosen band's withdrawal target, or 0 if no band object comes back.
        CashServiceApi.Amount_conf_list amount_conf_list = getCurrentAmountConf();
        if (amount_conf_list != null) {
            return amount_conf_list.getAmount();
        } else {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "cacCurLevelWithDrawMoney: cac error");
            }
            return 0;
        }
    }

    private float getCurAdInterval() {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "getCurAdInterVal: []");
        }
        // Uses the same band lookup as calcCurLevelMoney; 1 is the neutral fallback interval.
        CashServiceApi.Amount_conf_list amount_conf_list = getCurrentAmountConf();
        if (amount_conf_list != null) {
            return amount_conf_list.getAd_interval();
        } else {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "getCurAdInterVal: cac error");
            }
            return 1;
        }
    }

    private float getCurShareRatio() {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "getCurAdInterVal: []");
        }
        // Uses the same band lookup; 1 is the neutral fallback ratio.
        CashServiceApi.Amount_conf_list amount_conf_list = getCurrentAmountConf();
        if (amount_conf_list != null) {
            return amount_conf_list.getShare_ratio();
        } else {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "getCurShareRatio: cac error ");
            }
            return 1;
        }
    }

    public void setPeriod(int period) {
        // The period is 0-based in storage; getCurPeriod adds 1 for display and reports.
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_wd_c", period);
    }

    public int getPeriod() {
        return (Integer) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_wd_c", 0);
    }


    public int getElevenPeriodCount() {
        // Counts completed eleventh-period withdrawals. doWithdrawal folds this count into the
        // period number it sends, in steps of 100.
        return (Integer) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD_COUNT", 0);
    }

    float getShareRatio() {
        // When the average revenue is at least 0.1 per ad (cpm 100), the ratio frozen at round
        // start is used. Below that, the ratio is looked up again from the live band on every
        // call.
        if (getAvgArpu() >= 0.1f) {
            return getCurPeriodShareRatio();
        } else {
            return getCurShareRatio();
        }
    }

    /**
     * 获取当前点击率系数
     */
    float getCtrFactor() {
        // Needs at least 30 ad views. The click rate is an integer percent: 9 clicks in 40 views
        // gives 900 / 40 = 22, which is stored as 0.22 and mapped to 1.1. Exact boundaries fall to
        // the lower tier, so 30% gives 1.1 and 5% gives 0.5.
        if (getAdPv() >= 30) {
            int clickRate = getAdClickCount() * 100 / getAdPv();
            this.clickRate = clickRate / 100f;
            if (clickRate > 30) {
                return 1.2f;
            } else if (clickRate > 20) {
                return 1.1f;
            } else if (clickRate > 10) {
                return 1.0f;
            } else if (clickRate > 5) {
                return 0.8f;
            } else {
                return 0.5f;
            }
        }
        return 1.0f;
    }

    float getCurPeriodVideoInterval() {
        // Written by applyRoundConfig at the start of each period; 0 until then.
        return PreferenceUtils.getFloat("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_CUR_PERIOD_VIDEO_INTERVAL", 0.0f);
    }

    public int getAdPv() {
        // The ad view and click counters and the cumulative revenue live in a separate preference
        // store read through the host context. This class only reads them.
        return (Integer) PreferenceUtils.get("critical_data", ContextHolder.getHostContext(), "sk_a_t_p_c_1_0", 0);
    }

    private int getAdClickCount() {
        return (Integer) PreferenceUtils.get("critical_data", ContextHolder.getHostContext(), "sk_a_t_cik_c_1_0", 0);
    }

    private float getTrueArpu() {
        return (Float) PreferenceUtils.get("critical_data", ContextHolder.getHostContext(), "sk_a_t_arpu_1_0", 0.0f);
    }

    public float getAvgArpu() {
        // Falls back to 0.05 per ad (cpm 50) when there is no history or the mean is not positive,
        // so the cpm-based checks have a value before the first ad.
        float avgArpu = calcAvgArpu();
        if (avgArpu <= 0) {
            avgArpu = 0.05f;
        }
        return avgArpu;
    }

    private float getTrueArpuPerPv() {
        // Mean revenue per view from the cumulative total. Returning 0 when there are no views
        // avoids dividing by zero.
        if (getAdPv() <= 0) {
            return 0;
        }
        return getTrueArpu() / getAdPv();
    }

    private float calcAvgArpu() {
        float result = 0;
        int size = arpuList == null ? 0 : arpuList.size();
        if (size > 0) {
            // Averages the newest entries, at most 10. With 12 entries, indices 2..11 are summed
            // and divided by 10; with 4 entries, all four are divided by 4. A null or empty
            // history gives 0.
            int startIndex = Math.max(size - 10, 0);
            for (int i = startIndex; i < size; i++) {
                result += arpuList.get(i);
            }
            if (size < 10) {
                result = result / (float) size;
            } else {
                result = result / (float) 10;
            }
        }
        return result;
    }

    public void setPlayCount(int periodPassCount) {
        // Counts games passed in the current period across all its rounds. initDifferenceLevel
        // resets it to 0 when a new period is set up; resetToNextRound alone does not.
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_ppd_c", periodPassCount);
    }

    public int getPlayCount() {
        return (Integer) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_ppd_c", 0);
    }

    public void setTotalLevels(int totalLevels) {
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_tlv_r", totalLevels);
    }

    public int getTotalLevels() {
        return (Integer) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_tlv_r", 0);
    }

    private void setCurLevel(int curLevel) {
        // Writes the level, then posts the listener notification and the progress stat with zero
        // delay. Listeners therefore run later on the handler rather than inside the caller, and
        // they read the level back from storage, not from the argument.
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_lpd_c", curLevel);
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyWithdrawalProgressChanged();
                HashMap<String, String> data = new HashMap<>();
                data.put("action", "progress_change");
                data.put("period", String.valueOf(getCurPeriod()));
                data.put("ecpm", String.valueOf(getAvgArpu() * 1000));
                data.put("cur_progress", String.valueOf(getProgress()));
                data.put("play_count", String.valueOf(getPlayCount()));
                StatHelper.trackWithdrawMap(data);
            }
        }, 0);
    }

    public float getCurMoney() {
        // Truncates to cents rather than rounding: a stored 0.1789 becomes 17.89, then 17, then
        // 0.17. The stored value keeps full precision.
        return (int) (((Float) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_apu_a", 0f)) * 100) / 100f;
    }

    private void setCurMoney(float money) {
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_apu_a", money);
    }

    public float getLastCurMoney() {
        // Money held when the last round reset, written by resetToNextRound.
        return (Float) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_apu_a_last", 0f);
    }

    private void setLastCurMoney(float money) {
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_apu_a_last", money);
    }

    /**
     * 初始化当前周期设置的参数
     */
    private void initDifferenceLevel() {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "initDifferenceLevel: []");
        }

        // -1 marks a period that has not been set up: a fresh install, or the moment right after
        // advanceToNextRound. The order matters: the period's amount, interval and ratio are
        // stored first so that the reset and its log see them, and the play count is zeroed only
        // after resetToNextRound has sized the round.
        if (getCurLevel() == -1) {
            applyRoundConfig();
            resetToNextRound();
            setPlayCount(0);
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, String.format(" initDifferenceLevel ,额度：%s，看视频间隔：%s，闯关卡数：%s，进度：%s",
                        getWithdrawalMoney(), getCurPeriodVideoInterval(), getCurLevel(), getProgress()));
            }
            // 首次计算目标关卡上报
            HashMap<String, String> data = new HashMap<>();
            data.put("period", String.valueOf(getCurPeriod()));
            data.put("a_ecpm", String.valueOf(getTrueArpuPerPv() * 1000));
            data.put("last_cpm", String.valueOf(getAvgArpu() * 1000));
            data.put("cache_cpm", String.valueOf(getVideoCachedCpm()));
            data.put("ctr", String.valueOf(clickRate));
            // last_cpm_count is fixed at 10, the same size as the averaging window in calcAvgArpu.
            data.put("last_cpm_count", String.valueOf(10));
            data.put("play_count", String.valueOf(getPlayCount()));

            LogManager.getInstance().report(19, data);
        }
    }

    /**
     * 应用当前周期的提现金额、看视频间隔和分成比例
     */
    private void applyRoundConfig() {
        // Freezes the current band's values into storage for the whole period. onAdShow calls this
        // again on the first ad view, so a real cpm replaces the estimate made before any ad.
        setPeriodMinMoney(calcCurLevelMoney());
        setCurPeriodVideoInterval(getCurAdInterval());
        setCurPeriodShareRatio(getCurShareRatio());
    }

    private float getVideoCachedCpm() {
        // ecpm of the cached video ad entry, or 0 when none is cached. It is used as the cpm
        // estimate before the first ad view.
        AdCacheData entry = AdSdkManager.getInstance().getAdEntry("video");
        if (entry != null) {
            return entry.ecpm;
        }
        return 0;
    }

    private void saveArpu(float arpu) {
        if (arpuList == null) {
            arpuList = new ArrayList<>();
        }
        // Appends to the in-memory list, then persists only the newest 30 entries as JSON. For
        // example, after the 35th ad the stored list holds entries 6 to 35, while memory still
        // holds all 35.
        arpuList.add(arpu);
        List<Float> newArpuList = new ArrayList<>();
        int loadStart = Math.max(arpuList.size() - 30, 0);
        for (int i = loadStart; i < arpuList.size(); i++) {
            newArpuList.add(arpuList.get(i));
        }
        String json = new Gson().toJson(newArpuList);
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, String.format(" saveArpu 1,存到本地:%s ", arpuList));
            LogUtils.debug(TAG, String.format(" saveArpu 2,存到本地:%s ", json));
        }
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "SP_KEY_SHORTWITHDRAWAL_LAST_ARPU_DATA", json);
    }

    private void loadArpuHistory() {
        String lastResult = (String) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "SP_KEY_SHORTWITHDRAWAL_LAST_ARPU_DATA", "");
        // An empty string means nothing was saved. A parse failure or an empty list leaves
        // arpuList null, and calcAvgArpu then returns 0.
        if (TextUtils.isEmpty(lastResult)) {
            return;
        }
        try {
            List<Float> fromJson = new Gson().fromJson(lastResult, new TypeToken<List<Float>>() {
            }.getType());
            if (fromJson != null && !fromJson.isEmpty()) {
                arpuList = fromJson;
            }
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, String.format(" loadLastArpu 1,取本地数据:%s ", fromJson));
                LogUtils.debug(TAG, String.format(" loadLastArpu 2,取本地数据:%s ", arpuList));
            }
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "loadLastArpu: []", e);
            }
        }
    }

    private void setDynamicVideoInterval(float interval) {
        this.dynamicVideoInterval = interval;
    }

    public void advanceToNextRound() {
        // Moves to the next 0-based period, clears the earned money and the in-memory interval,
        // and sets the level to -1. initDifferenceLevel then treats the period as new and freezes
        // its config and first round.
        int newPeriod = getPeriod() + 1;
        setPeriod(newPeriod);
        setCurMoney(0);
        setDynamicVideoInterval(0);
        setCurLevel(-1);
        initDifferenceLevel();

        // 修改IS_AD_CLICK的状态
        PreferenceUtils.put("SHOW_AD_IS_CLICK", true);
    }

    public void resetToNextRound() {
        // Starts a fresh round of levels within the same period. It records the money earned so
        // far as the last amount, resizes the round and sets the level to 0. Money is not cleared,
        // so a round restarted after a short withdrawal keeps its earnings. Round listeners are
        // told at once; progress listeners are told through setCurLevel's post.
        setLastCurMoney(getCurMoney());
        setTotalLevels(calcCurRoundLevel());
        setCurLevel(0);
        notifyRoundChanged();
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, String.format(" resetToNextRound ,当前周期：%s，提现额度:%s，平均ARPU值：%s，分成比例：%s，看视频间隔：%s，闯关卡数：%s，已完成额度：%s",
                    getPeriod(), getWithdrawalMoney(), getAvgArpu(), getShareRatio(), getCurPeriodVideoInterval(), getCurLevel(), getCurMoney()));
        }
        // 本周期结束上报
        HashMap<String, String> data = new HashMap<>();
        data.put("period", String.valueOf(getCurPeriod()));
        data.put("a_ecpm", String.valueOf(getTrueArpuPerPv() * 1000));
        data.put("last_cpm", String.valueOf(getAvgArpu() * 1000));

        data.put("cache_cpm", String.valueOf(getVideoCachedCpm()));
        data.put("ctr", String.valueOf(clickRate));
        data.put("last_cpm_count", String.valueOf(10));
        data.put("play_count", String.valueOf(getPlayCount()));
        data.put("act_ext", String.valueOf(getCurMoney()));

        LogManager.getInstance().report(20017, data);
    }

    public void onGamePass() {
        // Does nothing until a round exists (level -1). The level stops at the round total, but
        // the play count keeps growing, so extra passes still count toward the short-first-round
        // rule and the completed-round number.
        if (getCurLevel() >= 0) {
            if (getCurLevel() < getTotalLevels()) {
                setCurLevel(getCurLevel() + 1);
            }
            setPlayCount(getPlayCount() + 1);
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, String.format(" onGamePass 2,当前周期：%s，提现额度:%s，平均ARPU值：%s，分成比例：%s，看视频间隔：%s，闯关卡数：%s，进度：%s ",
                        getPeriod(), getWithdrawalMoney(), getAvgArpu(), getShareRatio(),
                        getCurPeriodVideoInterval(), getCurLevel(), getProgress()));
            }
        }
    }

    public void onAdShow(int adType, float arpu) {
        if (adType != 1) return;
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "[onAdShow]ad type:" + adType + ", cpm:" + arpu);
        }
        // Only ad type 1 counts. The argument is a cpm: a non-positive value counts as cpm 5, and
        // cpm 30, for example, becomes 0.03 per view.
        float adArpu = (arpu <= 0 ? 5f : arpu) / 1000f;
        saveArpu(adArpu);
        // On the very first view with a real cpm, the period's values are frozen again. adPv is
        // now 1, so the band lookup uses the saved history instead of the cached ad.
        if (getAdPv() == 1) { //首次广告
            if (arpu > 0) {
                applyRoundConfig();
            }
        }
        float curMoney = getCurMoney();
        float shareRatio = getShareRatio();
        float ctrFactor = getCtrFactor();
        // Money accrues only while below the target, and the running total is capped at 0.4; the
        // last step may overshoot the target. Example: 0.10 + 0.03 * 0.5 * 1.1 = 0.1165 is stored,
        // which reads back as 0.11.
        if (curMoney < getWithdrawalMoney()) {
            curMoney = Math.min(0.4f, curMoney + adArpu * shareRatio * ctrFactor);
            setCurMoney(curMoney);
        }
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, String.format(" onAdShow 0,ARPU值：%s，广告pv：%s，广告点击：%s，cpm分成：%s，点击分成：%s，已完成金额：%s", adArpu, getAdPv(), getAdClickCount(), shareRatio, ctrFactor, getCurMoney()));
        }
    }

    /**
     * 提现金额
     */
    public float getWithdrawalMoney() {
        return PreferenceUtils.getFloat("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_WITHDRAWAL_MONEY", 0.0f);
    }

    /**
     * 记录提现金额
     */
    public void setPeriodMinMoney(float money) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "setPeriodMinMoney: [money]" + money);
        }
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_WITHDRAWAL_MONEY", money);
    }

    /**
     * 记录当前周期看视频间隔
     */
    public void setCurPeriodVideoInterval(float video) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "[setCurrentPeroidVideoInterval]" + video);
        }
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_CUR_PERIOD_VIDEO_INTERVAL", video);
    }

    /**
     * 记录当前周期分佣比率
     */
    public void setCurPeriodShareRatio(float money) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "[setCurPeriodFixShareRatio]" + money);
        }
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_CUR_PERIOD_SHARE_RATE", money);
    }

    /**
     * 获取当前周期分佣比率
     */
    public float getCurPeriodShareRatio() {
        return PreferenceUtils.getFloat("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_CUR_PERIOD_SHARE_RATE", 0.0f);
    }

    /**
     * 提现进度
     */
    public float getProgress() {
        if (getTotalLevels() == 0) return 0f;
        // Fraction of the round done, capped at 1. Level 3 of 10 gives 0.3, and 0 total levels
        // gives 0 instead of dividing by zero.
        return Math.min(1, (float) getCurLevel() / getTotalLevels());
    }

    /**
     * 是否应该弹出提现提示弹框
     */
    public boolean shouldPopup() {
        return checkPopupCondition();
    }

    private boolean checkPopupCondition() {
        // True when the stored level count is between 0 and getMaxPercent (100) inclusive, or when
        // the cpm rule holds. With the default -1 neither part holds. Counts from 21 to 100
        // already pass the first test, so the cpm rule only adds counts above 100.
        return (
                // 兜底条件: 关卡数已设置且不超过上限
                ((getCpTotalLevels() > -1 && getCpTotalLevels() <= getMaxPercent())) ||
                        checkCpmPopupCondition()
                        // 判断特殊cpm逻辑下是否满足条件
        );
    }

    private boolean checkCpmPopupCondition() {
        return getAvgArpu() * 1000 > 40 && getCpTotalLevels() > 20;
    }

    public int getCpTotalLevels() {
        // -1 when nothing has been stored.
        return (Integer) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(), "sk_s_rw_cp_tlv", -1);
    }

    /**
     * 当前已过关卡, 0~TotalLevel 如果为-1表示未初始化
     */
    public int getCurLevel() {
        // initDifferenceLevel and onGamePass test for the -1 default.
        return (Integer) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(),
                "sk_s_rw_lpd_c", -1);
    }

    /**
     * 获取动态看视频间隔
     */
    public float getDynamicVideoInterval() {
        if (dynamicVideoInterval == 0) {
            return getCurPeriodVideoInterval();
        }
        return dynamicVideoInterval;
    }

    public boolean canPopElevenPeriod() {
        // All three conditions must hold: the deferred payout is armed, the current time is past
        // the end-of-day stamp saved when it was armed, and the average cpm is at least 40. With
        // no revenue history, the 0.05 fallback gives cpm 50, so the last check passes.
        long popTime = (Long) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD", 0L);
        boolean canPop = (Boolean) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_CAN_POP_WITHDRAWAL_ELEVEN_PERIOD", false);
        LogUtils.debug(TAG, "计算第二个自然日值 是否可以弹出===" + (System.currentTimeMillis() > popTime));
        boolean condition1 = System.currentTimeMillis() > popTime;
        boolean condition2 = getAvgArpu() * 1000 >= 40;
        return canPop && condition1 && condition2;
    }

    private void enablePopElevenPeriod() {
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_CAN_POP_WITHDRAWAL_ELEVEN_PERIOD", true);
    }

    public float getElevenPeriodMoney() {
        // 0.3 when nothing was stored; doElevenPeriodWithdrawal stores the actual amount.
        return (Float) PreferenceUtils.get("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD_MONEY", 0.3f);
    }

    /**
     * 当前周期是否可以提现
     *
     * @return true-可以提现，false-不可提现
     */
    public boolean isCurPeriodComplete() {
        // Both the level progress and the money target must be met.
        return getProgress() >= 1.0f && getCurMoney() >= getWithdrawalMoney();
    }

    /**
     * 做提现
     */
    public void doWithdrawal(ResultCallback<Float> callback) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, String.format(" 提现成功 ,提现额度:%s ", getCurMoney()));
        }
        // The money is captured before any branch, already truncated to cents. curPeriod is the
        // 1-based number of the period being withdrawn.
        float moneyForReport = getCurMoney();
        int originPeriod = getPeriod();
        // 当前周期
        int curPeriod = getPeriod() + 1;
        LogUtils.debug(TAG, "doWithdrawal: 当前周期 =" + curPeriod);
        // A pending deferred payout takes priority over the current round and skips the progress
        // and money checks. Its period number is (count - 1) * 100 + 11, giving 11 for the first
        // and 111 for the second. The armed flag is cleared before the request, so a refused
        // request does not re-arm it.
        if (canPopElevenPeriod()) {
            // 11周期的特殊逻辑
            if (getElevenPeriodCount() > 0) {
                curPeriod = ((getElevenPeriodCount() - 1) * 100 + 11);
            }
            PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_CAN_POP_WITHDRAWAL_ELEVEN_PERIOD", false);
            moneyForReport = getElevenPeriodMoney();

            // The deferred payout belongs to period 10, which was already advanced past when armed.
            requestWithdrawal(moneyForReport, curPeriod, 10, callback);
            return;
        } else {
            // Code -100 means the round is not finished; nothing else changes.
            if (getProgress() < 1.0f) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "doWithdrawal: short_failure " + getProgress());
                }
                StatHelper.trackWithdraw("short_withdrawal", "short_failure", "no_complete");
                if (callback != null) {
                    callback.onResult(-100, null, moneyForReport);
                }
                return;
            }

            // Code -200 means the money is short of the target. The period is kept, and a fresh
            // round of levels starts with the money earned so far.
            if (getCurMoney() < getWithdrawalMoney()) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "doWithdrawal: short_not_enough " + getCurMoney());
                }
                StatHelper.trackWithdraw("short_withdrawal", "short_not_enough", "not_enough");
                resetToNextRound();
                if (callback != null) {
                    callback.onResult(-200, null, moneyForReport);
                }
                return;
            }

            // Period 11 and above are not sent to the server. Period 11 arms the deferred payout,
            // and later periods only report success. Both fall through to onWithdrawn, which saves
            // the record and advances the period.
            if (curPeriod == 11) {
                doElevenPeriodWithdrawal(moneyForReport, curPeriod);
            } else if (curPeriod > 11) {
                LogUtils.debug(TAG, "doWithdrawal: 不发送请求");
                reportWithdrawSuccess(moneyForReport, curPeriod);
            } else {
                LogUtils.debug(TAG, "doWithdrawal: 正常调用提现");
                // After any eleventh-period withdrawal, the number sent encodes the count. For
                // example, count 1 with stored period 2 gives 100 + 3 = 103.
                if (getElevenPeriodCount() > 0) {
                    curPeriod = getElevenPeriodCount() * 100 + getPeriod() + 1;
                }
                requestWithdrawal(moneyForReport, curPeriod, originPeriod, callback);
                return;
            }
        }
        onWithdrawn(moneyForReport, curPeriod, originPeriod, callback);
    }

    /**
     * 提现成功：记下这一期，若仍是当前周期则进入下一轮，再回调
     */
    private void onWithdrawn(float moneyForReport, int curPeriod, int originPeriod, ResultCallback<Float> callback) {
        // Saves a status 400 record with an id taken from its hash code and the period it was
        // withdrawn from. The period advances only if the stored period still equals originPeriod,
        // so a late success for an earlier period records the money without moving the current
        // period.
        StatHelper.trackWithdraw("short_withdrawal", "short_success", "");
        StatHelper.trackWithdraw("short_withdrawal", String.valueOf(curPeriod), String.valueOf(moneyForReport));
        CashRecord entry = new CashRecord();
        entry.id = String.valueOf(entry.hashCode());
        entry.status = 400;
        entry.amount = moneyForReport;
        entry.period = originPeriod;
        entry.progress = 1.0f;
        ShortRewardHelper.getInstance().saveEntry(entry);
        // 进入到下一轮
        if (originPeriod == getPeriod()) {
            advanceToNextRound();
        }

        // 成功回调
        if (callback != null) {
            callback.onResult(0, null, moneyForReport);
        }
    }

    private void doElevenPeriodWithdrawal(float moneyForReport, int curPeriod) {
        // Saves today's end timestamp and increments the count before arming the flag, so
        // canPopElevenPeriod can pass only after that time. The push activity is shown after 5 *
        // 60 * 1000 = 300000 ms. The amount is stored last for the later payout, and no server
        // request is made now.
        LogUtils.debug(TAG, "doWithdrawal: 轮询到11周期===当天晚上24点时间戳" + TimeUtils.getTodayEndMillis());
        // 记录当天结束的时间戳, 之后才可弹出11周期提现

        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD", TimeUtils.getTodayEndMillis());
        // 记录11周期提现次数
        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD_COUNT", getElevenPeriodCount() + 1);
        enablePopElevenPeriod();
        // 5分钟后通知WeChatReprintPushActivity
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "prepare popup wechat push");
                }
                WeChatReprintPushActivity.show();
            }
        }, 5 * 60 * 1000);
        LogUtils.debug(TAG, "doWithdrawal: 11周期不发送请求");
        reportWithdrawSuccess(moneyForReport, curPeriod);

        PreferenceUtils.put("sp_f_short_rw", ContextHolder.getDefaultContext(), "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD_MONEY", moneyForReport);
    }

    /**
     * The period is recorded and advanced only once the server accepts the withdrawal; a refusal
     * leaves the period and its money as they were.
     */
    private void requestWithdrawal(float moneyForReport, int curPeriod, int originPeriod, ResultCallback<Float> callback) {
        // Looks up the cash service through the router on every call. If the router returns null,
        // no request is made and the callback is not invoked.
        ICashService cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        if (cashService != null) {
            LogUtils.debug(TAG, "doWithdrawal: doWithDrawNet 上报周期=" + curPeriod);
            cashService.requestWithdraw(moneyForReport, curPeriod, (code1, ex, msg) -> {
                // The result is reported first. Only code 0 records the withdrawal and advances;
                // any other code goes straight to the caller along with the service's exception.
                onWithdrawResult(moneyForReport, curPeriod, code1, ex, msg);
                if (code1 == 0) {
                    onWithdrawn(moneyForReport, curPeriod, originPeriod, callback);
                } else if (callback != null) {
                    callback.onResult(code1, ex, moneyForReport);
                }
            });
        }
    }

    private static void onWithdrawResult(float moneyForReport, int curPeriod, int code1, Exception ex, Object msg) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "doWithdrawal: code=" + code1 + " msg=" + msg);
        }
        // Reports every server result with the money, the period number that was sent and the
        // return code. cta is "1" when the stored ad-click flag is true.
        StatHelper.trackWithdraw("server_ret", String.valueOf(code1), String.valueOf(msg));

        HashMap<String, String> data3 = new HashMap<>();
        data3.put("act_ext", String.valueOf(moneyForReport));
        data3.put("period", String.valueOf(curPeriod));
        data3.put("ret_code", String.valueOf(code1));
        data3.put("cta", (Boolean) PreferenceUtils.get("SP_KEY_IS_AD_CLICK", false) ? "1" : "0");

        LogManager.getInstance().report(18, data3);
    }

    private void reportWithdrawSuccess(float moneyForReport, int curPeriod) {
        // Records a success with the fixed code 200 for payouts handled locally, without a server
        // call.
        StatHelper.trackWithdraw("server_ret", "200", "ok");

        HashMap<String, String> data = new HashMap<>();
        data.put("act_ext", String.valueOf(moneyForReport));
        data.put("period", String.valueOf(getCurPeriod()));
        data.put("ret_code", "200");
        LogManager.getInstance().report(20010, data);
    }

    /**
     * 提现进度加载回调
     */
    public void addWithdrawalProgressCallback(ResultCallback<Float> callback) {
        // Off the main thread this only logs a stack trace in debug builds; the add still runs on
        // the unsynchronized list.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "addWithdrawalProgressChangeCallback: [callback]", new Exception());
            }
        }
        withdrawalProgressCallbacks.add(callback);
    }

    /**
     * 取消提现进度回调
     */
    public void removeWithdrawalProgressCallback(ResultCallback<Float> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "removeWithdrawalProgressChangeCallback: [callback]", new Exception());
            }
        }
        withdrawalProgressCallbacks.remove(callback);
    }

    /**
     * 通知提现进度变化
     */
    public void notifyWithdrawalProgressChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "notifyWithdrawalProgressChanged: [callback]", new Exception());
            }
        }
        // Each listener receives code 0 and the progress fraction, read fresh from storage for
        // each call.
        for (ResultCallback<Float> callback : withdrawalProgressCallbacks) {
            callback.onResult(0, null, getProgress());
        }
    }

    public void addRoundChangeCallback(ResultCallback<Integer> callback) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "addShortRoundChangeCallback: [callback]");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "addShortRoundChangeCallback: [callback]", new Exception());
            }
        }
        // Adds the callback only if it is not already present, so repeated registration does not
        // cause repeated calls.
        if (!roundChangeCallbacks.contains(callback))
            roundChangeCallbacks.add(callback);
    }

    public void removeRoundChangeCallback(ResultCallback<Integer> callback) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "removeShortRoundChangeCallback: [callback]");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "removeShortRoundChangeCallback: [callback]", new Exception());
            }
        }
        roundChangeCallbacks.remove(callback);
    }

    public void notifyRoundChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "notifyRoundChanged: [callback]", new Exception());
            }
        }
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "notifyRoundChanged");
        }
        // Passes completed rounds as the play count divided by the round size: 25 plays with 10
        // levels gives 2. It passes 0 when the round size is 0.
        int level = getTotalLevels() == 0 ? 0 : getPlayCount() / getTotalLevels();
        for (ResultCallback<Integer> callback : roundChangeCallbacks) {
            callback.onResult(0, null, level);
        }
    }

    public int getCurPeriod() {
        return getPeriod() + 1;
    }

    public List<CashRecord> getWithdrawalItems() {
        // Builds the list shown to the user: saved withdrawals, a pending deferred record when one
        // is armed, and the current period.
        List<CashRecord> data = new ArrayList<>();
        List<CashRecord> entries = ShortRewardHelper.getInstance().getEntries();
        if (entries != null && !entries.isEmpty()) {
            data.addAll(entries);
        }

        if (canPopElevenPeriod()) {
            // 构建11周期的CashRecord
            CashRecord elevenRecord = new CashRecord();
            elevenRecord.period = 10;
            elevenRecord.amount = getElevenPeriodMoney();
            elevenRecord.status = 300;
            elevenRecord.progress = 1.0f;
            elevenRecord.remainingLevels = 0;
            data.add(elevenRecord);
        }

        // 添加当前周期
        CashRecord currentRecord = new CashRecord();
        currentRecord.period = getPeriod();
        // Shows the earned money once the period is complete and the target otherwise. The status
        // becomes 300 once progress reaches 1.
        currentRecord.amount = isCurPeriodComplete() ? getCurMoney() : getWithdrawalMoney();
        currentRecord.status = 200;
        currentRecord.progress = getProgress();
        // For example, 10 total levels with level 3 passed leaves 7.
        currentRecord.remainingLevels = getTotalLevels() - getCurLevel();
        if (currentRecord.progress >= 1f) {
            currentRecord.status = 300;
        }
        data.add(currentRecord);
        // Sorts ascending by status: the in-progress 200 entry first, then ready 300 entries, then
        // saved 400 records. Collections.sort is stable, so equal statuses keep their insertion
        // order.
        Collections.sort(data, (o1, o2) -> compareItemsByType(o1, o2));
        return data;
    }

    private static int compareItemsByType(CashRecord o1, CashRecord o2) {
        return o1.status - o2.status;
    }

    @Override
    public String toString() {
        // The detailed dump is built only in debug builds. Its getters read preferences, and
        // through getShareRatio they may run the band lookup, which throws in debug builds when no
        // band matches.
        if (LogUtils.isDebug()) {
            String rawInfo = "ShortWithdrawalImpl{" +
                    "dynamicWatchVideoInterval=" + getDynamicVideoInterval() +
                    ", lastArpuList=" + arpuList +
                    ", 当前周期配置" +
                    "\n提现金额:" + getWithdrawalMoney() +
                    "\n广告间隔:" + getCurPeriodVideoInterval() +
                    "\n分层比例:" + getShareRatio() +
                    '}';
            return "\n提现周期:" + getPeriod() +
                    "\n11周期提现次数:" + getElevenPeriodCount() +
                    "\n平均点击率:" + clickRate +
                    "\n平均CPM:" + (getAvgArpu() * 1000) +
                    "\n周期过关数:" + getPlayCount() +
                    "\n周期累计收入:" + getCurMoney() +
                    "\nadpv:" + getAdPv() +
                    "\n真实累计ARPU:" + getTrueArpu() +
                    "\n" + rawInfo;
        }
        return super.toString();
    }

    /**
     * Fixed upper bound for the stored level count in checkPopupCondition.
     */
    public int getMaxPercent() {
        return 100;
    }

}
