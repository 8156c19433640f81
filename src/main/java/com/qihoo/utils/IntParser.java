/*
 * Parses strings into ints, falling back to 0 or a given default when the text is empty or
 * malformed.
 */
package com.qihoo.utils;

import android.text.TextUtils;

public class IntParser {

    public static int parseDecimal(String value) {
        return parseIntWithRadix(value, 10);
    }


    public static int parseIntWithRadix(String value, int radix) {
        // Empty or null text skips parsing and returns 0 without any assertion.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value, radix);
            } catch (NumberFormatException e) {
                LogUtils.assertTrue(false, e.toString());
                e.printStackTrace();
                boolean isDebug = LogUtils.isDebug();
                // Debug builds rethrow the NumberFormatException. Otherwise "12a" falls through
                // and yields 0, which is indistinguishable from a real zero.
                if (isDebug) throw e;
            }
        }
        return 0;
    }

    /** Null or bad input gives def, in debug builds too. */
    public static int parseIntOrDefault(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

}
