/*
 * Keeps a process-wide list of CashRecord entries mirrored as JSON in shared preferences. The
 * single instance, created lazily with double-checked locking on a volatile field, loads the
 * stored list once in its constructor. saveEntry then inserts or updates an entry by id and
 * rewrites the whole list to storage each time. getEntries hands out the live list, which is null
 * until something is loaded or saved.
 */
package fenvinix;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.model.CashRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * arpu相关缓存保存
 */

public class ShortRewardHelper {
    private static volatile ShortRewardHelper instance;
    /**
     * Stays null when storage is empty, unparsable or holds an empty list, until the first
     * saveEntry creates it.
     */
    private volatile List<CashRecord> entries;
    public static ShortRewardHelper getInstance() {
        if (instance == null) {
            synchronized (ShortRewardHelper.class) {
                if (instance == null) {
                    instance = new ShortRewardHelper();
                }
            }
        }
        return instance;
    }
    private ShortRewardHelper() {
        loadEntries();
    }
    public List<CashRecord> getEntries() {
        return entries;
    }
    public void saveEntry(CashRecord data) {
        if (data == null)
            return;
        if (entries == null)
            entries = new ArrayList<>();
        // A missing id is replaced by the record's hash code as text, so later saves of the same
        // record can match it.
        if (TextUtils.isEmpty(data.id)){
            data.id = String.valueOf(data.hashCode());
        }
        boolean isFind = false;
        for (int i = 0; i < entries.size(); i++) {
            CashRecord item = entries.get(i);
            // Only the first entry with an equal id is updated, copying five fields onto it while
            // the list keeps the old object. Saving id "7" with arpu 2.5 over a stored arpu 1.0
            // leaves the size unchanged and that entry's arpu at 2.5.
            if (TextUtils.equals(item.id, data.id)) {
                item.arpu = data.arpu;
                item.periodIndex = data.periodIndex;
                item.startTime = data.startTime;
                item.endTime = data.endTime;
                item.completed = data.completed;
                isFind = true;
                break;
            }
        }
        if (!isFind){
            if (!TextUtils.isEmpty(data.id)){
                entries.add(data);
            }
        }

        // The full list is serialized on every save, under the same file and key that loadEntries
        // reads.
        String json = new Gson().toJson(entries);
        if (LogUtils.isDebug()) {
            LogUtils.log("ShortRewardHelper", String.format(" saveArpu 1,存到本地:%s ", entries));
            LogUtils.log("ShortRewardHelper", String.format(" saveArpu 2,存到本地:%s ", json));
        }
        PreferenceUtils.setValue("sp_f_short_rw",
                ContextHolder.getDefaultContext(),
                "sk_s_rw_p_cpt_data", json);
    }

    private void loadEntries() {
        String dataString = (String) PreferenceUtils.getValue("sp_f_short_rw",
                ContextHolder.getDefaultContext(),
                "sk_s_rw_p_cpt_data", "");
        if (TextUtils.isEmpty(dataString))
            return;
        try {
            List<CashRecord> result = new Gson().fromJson(dataString, new TypeToken<List<CashRecord>>() {
            }.getType());
            // A null or empty parse result leaves entries null rather than an empty list.
            if (result != null && !result.isEmpty())
                entries = result;
            if (LogUtils.isDebug()) {
                LogUtils.log("ShortRewardHelper", String.format(" loadCompletePeriodDataList 1,取本地数据:%s ", result));
                LogUtils.log("ShortRewardHelper", String.format(" loadCompletePeriodDataList 2,取本地数据:%s ", entries));
            }
        } catch (Exception e) {
            // Any parse failure is swallowed, logged only in debug builds, and leaves entries
            // unchanged.
            if (LogUtils.isDebug())
                LogUtils.logException("ShortRewardHelper", "loadCompletePeriodDataList: []", e);
        }
    }
}
