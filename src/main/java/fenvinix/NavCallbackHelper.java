/*
 * Supplies a navigation result listener that runs one given Runnable for lost, arrival and
 * interrupt results alike, logging each one in debug builds.
 */
package fenvinix;

import com.qihoo.utils.LogUtils;

public class NavCallbackHelper {
    // 所有导航结果都执行同一个任务
    public static class RunnableNavCallback implements ResultListener {
        private Runnable task;

        public RunnableNavCallback(Runnable task) {
            this.task = task;
        }

        /**
         * Runs nothing here, so the task fires only from the other three callbacks.
         */
        @Override
        public void onFound(ResultEvent event) {
        }

        @Override
        public void onLost(ResultEvent event) {
            if (LogUtils.isDebug()) LogUtils.d("NavCallbackDoSameThing", "onLost: [postcard]");
            // A null task is accepted, and the callback then only logs.
            if (task != null) {
                task.run();
            }
        }

        @Override
        public void onArrival(ResultEvent event) {
            if (LogUtils.isDebug()) LogUtils.d("NavCallbackDoSameThing", "onArrival: [postcard]");
            if (task != null) {
                task.run();
            }
        }

        @Override
        public void onInterrupt(ResultEvent event) {
            if (LogUtils.isDebug()) LogUtils.d("NavCallbackDoSameThing", "onInterrupt: [postcard]");
            if (task != null) {
                task.run();
            }
        }

    }
}
