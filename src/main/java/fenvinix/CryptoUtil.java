/*
 * Holds request-encoding helpers: encode returns its input unchanged, and encodeMap returns an
 * empty string for any map.
 */
package fenvinix;

import java.util.Map;

public class CryptoUtil {
    public static String encodeMap(Map<String, String> args) {
        return "";
    }

    public static String encode(String postBody) {
        return postBody;
    }
}
