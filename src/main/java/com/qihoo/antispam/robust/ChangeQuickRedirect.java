package com.qihoo.antispam.robust;

/**
 * Robust 热修复的跳转接口：补丁把它的实现放进被修复类的静态字段 changeQuickRedirect，
 * 之后 PatchProxy 把该类的方法调用转给补丁。
 */
public interface ChangeQuickRedirect {
    /**
     * Whether the patch takes over the method keyed "isStatic:number", e.g. "false:12".
     */
    boolean isSupport(String methodName, Object[] args);

    /**
     * Runs the patched body. PatchProxy calls it only after isSupport returned true.
     */
    Object accessDispatch(String methodName, Object[] args);
}
