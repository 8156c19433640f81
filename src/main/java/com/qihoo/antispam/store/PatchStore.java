package com.qihoo.antispam.store;

import android.content.Context;

import com.qihoo.antispam.util.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * 热补丁的存放和加载。补丁文件的版本就是它的修改时间（秒），没有文件时为 0。
 * Java 补丁是 Robust 补丁包：补丁类（PatchInfo.className）的 getPatchedClassesInfo() 列出
 * 被修复类和它的跳转类，跳转类的实例放进被修复类的 changeQuickRedirect；.so 补丁直接 System.load。
 */
public class PatchStore {
    /**
     * Set once by init. get returns null until then.
     */
    private static PatchStore instance;
    private final Context context;

    private PatchStore(Context context) {
        // The application context, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call creates the store; contexts passed later are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new PatchStore(context);
        }
    }

    public static PatchStore get() {
        return instance;
    }

    public String getBaseDir() {
        return context.getFilesDir().getPath() + "/holmes_patch";
    }

    public int getVersionOf(String path) {
        File file = new File(path);
        // A missing or empty file counts as version 0. For example, lastModified 1,700,000,000,123
        // ms gives 1,700,000,000.
        return file.isFile() && file.length() > 0 ? (int) (file.lastModified() / 1000) : 0;
    }

    /** 内置代码之外没有更低的版本要求：任何下载到的 .so 补丁都可用 */
    public int getMinSoVersion() {
        return 0;
    }

    /** 同上，对 Java 补丁 */
    public int getMinPatchVersion() {
        return 0;
    }

    public boolean apply(PatchInfo info) throws Exception {
        // A null className marks a .so patch: it is loaded into the process with no class work.
        if (info.className == null) {
            System.load(info.path);
            return true;
        }
        // Private directory for the DexClassLoader's optimized dex output.
        File opt = context.getDir("holmes_dex", Context.MODE_PRIVATE);
        // The parent is this class's loader, so patch classes resolve SDK classes to the same
        // Class objects the running code uses.
        ClassLoader loader = new DexClassLoader(info.path, opt.getPath(), null, getClass().getClassLoader());
        Object patches = loader.loadClass(info.className).newInstance();
        List<?> items = (List<?>) patches.getClass().getMethod("getPatchedClassesInfo").invoke(patches);
        // Any failure throws out of apply; redirects already set for earlier items stay in place.
        for (Object item : items) {
            String patched = (String) item.getClass().getField("patchedClassName").get(item);
            String control = (String) item.getClass().getField("patchClassName").get(item);
            // Class.forName uses the caller's loader, so this is the class already running, not a
            // copy from the patch.
            Field redirect = Class.forName(patched).getDeclaredField("changeQuickRedirect");
            redirect.setAccessible(true);
            // The field is static, hence the null target. From here on, PatchProxy in that class
            // hands its methods to this instance.
            redirect.set(null, loader.loadClass(control).newInstance());
            Logger.log(null, "patched %s", patched);
        }
        return true;
    }

    /** 一个补丁：存放路径、版本、Java 补丁的入口类名（.so 补丁为 null） */
    public static class PatchInfo {
        private int version;
        private String path;
        private String downloadPath;
        private String className;

        public static PatchInfo create() {
            return new PatchInfo();
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        /** 有版本要求（version > 0）时，补丁须比它新才加载 */
        public boolean isRequired() {
            return version > 0;
        }
    }
}
