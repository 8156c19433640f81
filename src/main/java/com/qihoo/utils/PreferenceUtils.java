package com.qihoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写. The stored type follows the value (or default) type: Boolean,
 * Integer, Long, Float, otherwise String. Overloads without a file name use the app's default
 * preferences file; overloads without a context use ContextHolder's app context.
 */
public class PreferenceUtils {

    private static SharedPreferences sp(String spName, Context context) {
        // A null spName picks the package name plus "_preferences". That is the same file as
        // Android's default shared preferences.
        String name = spName == null ? context.getPackageName() + "_preferences" : spName;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 按默认值的类型读取; 返回值由调用方强转. */
    public static Object get(String spName, Context context, String key, Object def) {
        SharedPreferences sp = sp(spName, context);
        // The type is chosen from def, not from what is stored. Reading a key stored as another
        // type throws ClassCastException.
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        // A null def reads a String with null default. A def of any other type, such as Double,
        // fails this cast.
        return sp.getString(key, (String) def);
    }

    public static Object get(Context context, String key, Object def) {
        return get(null, context, key, def);
    }

    public static Object get(String key, Object def) {
        return get(null, ContextHolder.getAppContext(), key, def);
    }

    public static Object getValue(String spName, Context context, String key, Object def) {
        return get(spName, context, key, def);
    }

    public static Object getValue(String key, Object def) {
        return get(key, def);
    }

    /**
     * Throws ClassCastException if the key holds a non-float value.
     */
    public static float getFloat(String spName, Context context, String key, float def) {
        return sp(spName, context).getFloat(key, def);
    }

    /**
     * Checks only the default preferences file.
     */
    public static boolean contains(String key) {
        return sp(null, ContextHolder.getAppContext()).contains(key);
    }

    /** 按值的类型写入. */
    public static void put(String spName, Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(spName, context).edit();
        // A null value reaches putString(key, null), which removes the key. A Double or any other
        // type fails the String cast.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, (String) value);
        // apply updates memory now and writes to disk asynchronously. No result or error comes
        // back.
        editor.apply();
    }

    public static void put(Context context, String key, Object value) {
        put(null, context, key, value);
    }

    public static void put(String key, Object value) {
        put(null, ContextHolder.getAppContext(), key, value);
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void setValue(String spName, Context context, String key, Object value) {
        put(spName, context, key, value);
    }

    /** 写入指定文件. */
    public static void putFile(String fileName, Context context, String key, String value) {
        put(fileName, context, key, value);
    }
}
