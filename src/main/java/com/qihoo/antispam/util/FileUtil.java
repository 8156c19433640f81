package com.qihoo.antispam.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    /** 读出整个文件（UTF-8）；文件不存在或读不了时返回 null */
    public static String readFile(String path) {
        File file = new File(path);
        // Directories and missing paths both return null.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            // Reads in a loop because one read can return fewer bytes than asked; n counts what
            // arrived.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                // If the stream ends early, only the n bytes read are kept.
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.log(e, e.toString());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** 写入（覆盖）文件，缺的上级目录一并建好 */
    public static void writeFile(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // If the parent could not be created, this throws FileNotFoundException to the caller.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * null is accepted and ignored; an IOException from close is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
