package com.qihoo360.crazyidiom.idiombarrier.service;

import android.content.Context;

import com.qihoo.utils.FileUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 成语接龙关卡包（路由 /idiom_solitaire/IdiomBarrierService）。
 * assets/idiom_barrier.zip 里每关一个 JSON（1.json、2.json…），首次查找服务时在后台解压到
 * files/idiom_barrier/，按已解压的条目报告进度，100 表示完成；失败时 code 为 -1 并带异常。
 */
public class IdiomBarrierService implements IIdiomBarrierService {
    /**
     * Asset name, also used for the temporary copy in the cache dir.
     */
    private static final String PACKAGE = "idiom_barrier.zip";
    private static final String DIR = "idiom_barrier";
    /**
     * Set only after every entry is written; a new key would make existing installs unzip again.
     */
    private static final String KEY_UNZIPPED = "s_p_k_idiom_barrier_unzipped";

    /** addResultCallback 加入的监听一直保留；unzipLevelPackage 的回调只等这一次解压 */
    private final List<ResultCallback<Integer>> listeners = new CopyOnWriteArrayList<>();
    private final List<ResultCallback<Integer>> pending = new CopyOnWriteArrayList<>();
    private Context context;
    /**
     * Guarded by this object's lock; true from the start of a run until its final report runs.
     */
    private boolean unzipping;

    /** 第 level 关解压后的文件 */
    public static File getLevelFile(Context context, int level) {
        // For example, level 3 maps to files/idiom_barrier/3.json.
        return new File(new File(context.getFilesDir(), DIR), level + ".json");
    }

    @Override
    public void init(Context context) {
        // Must be set before isLevelPackageUnzipped, which reads preferences with it.
        this.context = context;
        if (!isLevelPackageUnzipped()) {
            // A null callback adds nothing to pending; only the lasting listeners hear progress.
            unzipLevelPackage(null);
        }
    }

    @Override
    public boolean isLevelPackageUnzipped() {
        return (Boolean) PreferenceUtils.get(context, KEY_UNZIPPED, false);
    }

    @Override
    public synchronized void unzipLevelPackage(ResultCallback<Integer> callback) {
        if (callback != null) {
            pending.add(callback);
        }
        // While a run is going, later calls only add their callback, so the package is unzipped by
        // one worker at a time.
        if (!unzipping) {
            unzipping = true;
            HandlerUtils.runOnWorker(this::unzip);
        }
    }

    @Override
    public void addResultCallback(ResultCallback<Integer> callback) {
        listeners.add(callback);
        if (isLevelPackageUnzipped()) {
            // Already unzipped: the new listener gets 100 after this call returns, and it stays
            // registered.
            HandlerUtils.post(() -> callback.onResult(0, null, 100));
        }
    }

    @Override
    public void setBarrier(String value) {
        // Stored exactly as given, as a string.
        PreferenceUtils.put(context, "s_p_k_idiom_barrier_interstitial_ad_switch", value);
    }

    private void unzip() {
        File zip = new File(context.getCacheDir(), PACKAGE);
        File dir = new File(context.getFilesDir(), DIR);
        // ZipFile needs a real file, so the asset is copied to the cache first.
        FileUtils.copyFile(context, PACKAGE, zip);
        try (ZipFile zipFile = new ZipFile(zip)) {
            dir.mkdirs();
            // total counts every entry; progress is the share of entries written.
            int total = zipFile.size();
            int done = 0;
            byte[] buffer = new byte[8192];
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(new File(dir, entry.getName()))) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                // The last entry skips this report, so 100 comes only after the flag is saved; 3
                // entries give 33, 66, then 100.
                if (++done < total) {
                    report(0, null, done * 100 / total, false);
                }
            }
            // Saved before the final report, so anyone told 100 finds isLevelPackageUnzipped true.
            PreferenceUtils.put(context, KEY_UNZIPPED, true);
            report(0, null, 100, true);
        } catch (IOException e) {
            // On failure the flag stays false, so the next unzipLevelPackage call tries again.
            report(-1, e, 0, true);
        } finally {
            // The temporary copy is deleted whether the unzip succeeded or failed.
            zip.delete();
        }
    }

    /** 在主线程通知；解压结束时放开下一次解压并清掉一次性回调 */
    private void report(int code, Exception e, int progress, boolean end) {
        // Posted to the main thread, so callbacks run there in the order reported.
        HandlerUtils.post(() -> {
            for (ResultCallback<Integer> callback : listeners) {
                callback.onResult(code, e, progress);
            }
            for (ResultCallback<Integer> callback : pending) {
                callback.onResult(code, e, progress);
            }
            if (end) {
                // Same lock as unzipLevelPackage, so a new call sees either the old run or a free
                // state.
                synchronized (this) {
                    pending.clear();
                    unzipping = false;
                }
            }
        });
    }
}
