package fenvinix;

/**
 * 路由结果回调
 */
public interface ResultListener {
    /** 找到了路由对应的类 */
    void onFound(ResultEvent event);

    /** 路径没有注册的类 */
    void onLost(ResultEvent event);

    /** 页面已打开 */
    void onArrival(ResultEvent event);

    /** 打开被中断 */
    void onInterrupt(ResultEvent event);
}
