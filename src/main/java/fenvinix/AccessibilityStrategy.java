package fenvinix;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

/**
 * Base strategy for accessibility of fields and methods
 */
public abstract class AccessibilityStrategy {
    /**
     * Chosen once, when the class loads, from the running Java version. All callers share this
     * single instance.
     */
    private static final AccessibilityStrategy strategy = JavaVersion.getMajorJavaVersion()
            < 9 ? new LegacyAccessibility() : new ModernAccessibility();

    public static AccessibilityStrategy getStrategy() {
        return strategy;
    }

    public abstract void makeAccessible(AccessibleObject ao);

}
