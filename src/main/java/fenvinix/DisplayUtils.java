package fenvinix;

import android.content.res.Resources;

/**
 * 屏幕尺寸和 dp 换算（按系统显示参数，不需要 Context）
 */
public final class DisplayUtils {

    /**
     * Reads the system resources, so the values describe the whole display rather than any one
     * Context.
     */
    public static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        // Rounds half up: 10dp at density 2.75 is 27.5 + 0.5, which truncates to 28px.
        return (int) (dp * density() + 0.5f);
    }

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int orientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }
}
