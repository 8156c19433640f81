package com.qihoo.utils;

/** 反射调用公开的方法和构造函数; 异常原样抛给调用方. */
public class ReflectUtils {

    public static Object invoke(Object target, String methodName, Class<?>[] parameterTypes,
                                Object... args) throws Exception {
        // getMethod finds public methods only, inherited ones included, on target's runtime class.
        // Exceptions thrown by the method arrive wrapped in InvocationTargetException.
        return target.getClass().getMethod(methodName, parameterTypes).invoke(target, args);
    }

    /** 用 classLoader 加载 className 并调用其静态方法; parameterTypes 为 null 表示无参. */
    public static Object invokeStatic(ClassLoader classLoader, String className, String methodName,
                                      Class<?>[] parameterTypes, Object... args) throws Exception {
        // true runs the class's static initializers if they have not run yet.
        return Class.forName(className, true, classLoader)
                .getMethod(methodName, parameterTypes).invoke(null, args);
    }

    public static Object newInstance(Class<?> clazz, Class<?>[] parameterTypes, Object... args)
            throws Exception {
        // Finds public constructors only.
        return clazz.getConstructor(parameterTypes).newInstance(args);
    }
}
