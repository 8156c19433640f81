package com.qihoo.antispam.robust;

/** PatchProxy.proxy 的结果：isSupported 为 true 时方法由补丁执行，返回值在 result。 */
public class PatchProxyResult {
    /**
     * False by default, so an unchanged result means the method runs as it is.
     */
    public boolean isSupported;
    public Object result;
}
