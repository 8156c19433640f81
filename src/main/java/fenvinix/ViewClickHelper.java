package fenvinix;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 给 View 加点击处理而不替换原有的：先执行原有的，再执行新加的
 */
public final class ViewClickHelper {

    /**
     * Calling this more than once nests the wrappers, so every added listener runs, oldest first.
     * The new listener must not be null, since it is called on every click.
     */
    public static void setClickListener(View view, final View.OnClickListener listener) {
        final View.OnClickListener old = getClickListener(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (old != null) {
                    old.onClick(v);
                }
                listener.onClick(v);
            }
        });
    }

    /**
     * Reads the current listener through a hidden method and field. Any failure, including a
     * missing member or a null info object, returns null, and then only the new listener runs.
     */
    private static View.OnClickListener getClickListener(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object info = getListenerInfo.invoke(view);
            Field field = info.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            return (View.OnClickListener) field.get(info);
        } catch (Exception e) {
            return null;
        }
    }
}
