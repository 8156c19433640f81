/*
 * isEnabled ignores its Context and returns true every time, even for null.
 */
package fenvinix;

import android.content.Context;

public class FeatureSwitch {
    public static boolean isEnabled(Context context) {
        return true;
    }
}
