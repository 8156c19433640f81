package fenvinix;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

/**
 * Accessibility strategy for Java 9 and later. Gson's accessor picks its Unsafe variant on these
 * versions: it sets the override flag through sun.misc.Unsafe and falls back to setAccessible.
 */
final class ModernAccessibility extends AccessibilityStrategy {
    @Override
    public void makeAccessible(AccessibleObject ao) {
        // Delegates entirely to Gson's shared ReflectionAccessor; nothing is cached here.
        ReflectionAccessor.getInstance().makeAccessible(ao);
    }
}
