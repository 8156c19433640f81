package com.qihoo.antispam.holmes.cloud;

/** ConfigUpdater 定时询问的任务。 */
public final class UploadCallback {
    private UploadCallback() {
    }

    public interface UploadCallbackImpl {
        /** 现在是否该执行 */
        boolean isReady();

        /** 是否不论 isReady 都要为这次触发执行 */
        boolean accept(Object trigger);

        /** 执行；0 成功，-1 失败 */
        int execute();
    }
}
