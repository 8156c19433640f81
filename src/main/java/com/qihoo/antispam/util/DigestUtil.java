package com.qihoo.antispam.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class DigestUtil {
    /** 小写十六进制的 MD5；null 按空串算 */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masks to 0..255 so every byte prints as exactly two hex digits; the 16 bytes
                // give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 逐个取 MD5，去重并保持顺序 */
    public static Set<String> md5All(Collection<String> values) {
        // The first occurrence keeps its place. Equal inputs, and null together with "", collapse
        // to one hash.
        Set<String> result = new LinkedHashSet<>();
        if (values != null) {
            for (String value : values) {
                result.add(md5(value));
            }
        }
        return result;
    }
}
