package com.qihoo.antispam.robust;

import java.util.Arrays;

/**
 * Robust 插在每个可修复方法开头的分发：类上没有补丁（changeQuickRedirect 为 null）时 isSupported 为 false，
 * 方法照原样执行；有补丁且补丁认领这个方法时，由补丁执行并给出返回值。
 */
public class PatchProxy {

    /**
     * @param methodNumber Robust 给方法编的号；补丁用 "是否静态:编号" 认领方法
     * @param current      实例方法的 this，追加在参数末尾交给补丁
     */
    public static PatchProxyResult proxy(Object[] params, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect == null) {
            return result;
        }
        Object[] args = params;
        if (!isStatic) {
            // Instance methods get one extra slot at the end for this. For example, 2 params
            // become 3 args, with current at index 2.
            args = Arrays.copyOf(params, params.length + 1);
            args[params.length] = current;
        }
        // The patch claims methods by this key. Instance method number 12 gives "false:12".
        String method = isStatic + ":" + methodNumber;
        if (redirect.isSupport(method, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(method, args);
        }
        return result;
    }
}
