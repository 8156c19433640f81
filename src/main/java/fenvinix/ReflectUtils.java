package fenvinix;

import java.lang.reflect.Field;

/**
 * 读取对象字段（包括父类里的私有字段）
 */
public final class ReflectUtils {

    /**
     * @return 字段不存在或读取失败时为 null
     */
    public static Object getFieldValue(Object target, String name) {
        // Walks up to Object, so a subclass field hides a superclass field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Required to read private fields declared in this class or any superclass.
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // 到父类里找
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
