/*
 * Lets host code call a plugin's ad-config factory through the host's IAdConfig type. The plugin's
 * copy of the interface is loaded from the plugin class loader, so its createAdConfig can be found
 * and invoked on the plugin object by reflection. The returned plugin config is mirrored into a
 * host AdSourceConfigBase by copying same-named instance fields, and the plugin object itself is
 * attached to that result.
 */
package com.qihoo.plugin.advertising.host;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AdConfigWrapper implements IAdConfig {

    private Object mProxy;
    private HostConfigProvider adRePlugin;
    private ClassLoader pluginClassLoader;
    private Class classAdConfig;
    private Method methodCreateAdConfig;

    public AdConfigWrapper(HostConfigProvider ui, Object object, ClassLoader pCL) {
        adRePlugin = ui;
        mProxy = object;
        pluginClassLoader = pCL;
        try {
            // Loads the plugin's own copy of IAdConfig by name, because a Method taken from the
            // host's class could not be invoked on the plugin object. If loading fails, the field
            // stays null and every createAdConfig call returns null.
            classAdConfig = pluginClassLoader.loadClass(IAdConfig.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AdSourceConfigBase createAdConfig(String adProvider, String codeId, Bundle params) {

        try {
            // The Method is looked up on the first call and then reused.
            if (methodCreateAdConfig == null) {
                methodCreateAdConfig = classAdConfig.getDeclaredMethod("createAdConfig", new Class[]{String.class, String.class, Bundle.class});
            }

            AdSourceConfigBase config = new AdSourceConfigBase(null, null, null);
            // Any failure is printed and becomes a null return, including a null result from the
            // plugin, which makes fieldsCopy throw on getClass.
            Object object = methodCreateAdConfig.invoke(mProxy, new Object[]{adProvider, codeId, params});

            fieldsCopy(object, config); // copy字段
            config.setPluginAdSourceConfigBase(object); // 保存原始对象

            return config;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 拷贝对象
     */
    public static void fieldsCopy(Object from, Object to) {

        // Both field lists walk from the concrete class up to, but not including, Object, so the
        // most-derived declaration of each name comes first.
        List<Field> fromFields = new ArrayList<Field>();
        Class tmpClass = from.getClass();
        while (tmpClass != null && tmpClass != Object.class) {
            fromFields.addAll(Arrays.asList(tmpClass.getDeclaredFields()));
            tmpClass = tmpClass.getSuperclass();
        }

        List<Field> toFields = new ArrayList<Field>();
        tmpClass = to.getClass();
        while (tmpClass != null && tmpClass != Object.class) {
            toFields.addAll(Arrays.asList(tmpClass.getDeclaredFields()));
            tmpClass = tmpClass.getSuperclass();
        }

        // Each target field takes the first source field with the same name, whatever its declared
        // type. A type mismatch throws on set, is printed, and the loop moves on. Target fields
        // with no source field of the same name keep whatever the constructor left in them.
        for (Field field : toFields) {
            // Constants are the same class's own; only instance fields are copied.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);

            Field tmpField = null;
            for (Field field2 : fromFields) {
                if (field2.getName().equals(field.getName())) {
                    tmpField = field2;
                    tmpField.setAccessible(true);
                    break;
                }
            }

            if (tmpField != null) {
                try {
                    Object value = tmpField.get(from);
                    field.set(to, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
