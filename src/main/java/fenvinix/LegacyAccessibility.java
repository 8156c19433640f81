package fenvinix;

import java.lang.reflect.AccessibleObject;

/**
 * Accessibility strategy for Java versions before 9, based on setAccessible
 */
final class LegacyAccessibility extends AccessibilityStrategy {
    @Override
    public void makeAccessible(final AccessibleObject ao) {
        // Used only when the major Java version is below 9.
        ao.setAccessible(true);
    }
}
