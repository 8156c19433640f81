package com.qihoo.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** assets 与文件读写. */
public class FileUtils {

    /** 把 assets 里的文件复制到 dest; 失败(如 asset 不存在)时只打印异常. */
    public static void copyFile(Context context, String assetName, File dest) {
        // dest is truncated, not appended to. If opening dest fails, the asset stream is still
        // closed. A failure mid-copy leaves a partial file.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 以 UTF-8 读取 assets 里的文本文件; 读取失败返回 null. */
    public static String readAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // An empty asset gives "". Only an IOException gives null.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readAssetsText(Context context, String assetName) {
        return readAsset(context, assetName);
    }

    public static String readTextFile(Context context, String assetName) {
        return readAsset(context, assetName);
    }

    /** 文件最后修改时间(ms); 路径为 null 或文件不存在时为 0. */
    public static long getFileModifyTime(String path) {
        // File.lastModified also returns 0 when the file cannot be read.
        return path == null ? 0 : new File(path).lastModified();
    }

    /**
     * Neither stream is closed or flushed here; the caller owns both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
