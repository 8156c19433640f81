package fenvinix;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * 一次路由请求：路径、参数和转场动画，由 navigation 交给 ServiceRouter 处理
 */
public class ResultEvent {
    private final String path;
    private final Bundle extras = new Bundle();
    /**
     * -1 means no transition, and navigation then skips overridePendingTransition.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;

    ResultEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    int getEnterAnim() {
        return enterAnim;
    }

    int getExitAnim() {
        return exitAnim;
    }

    public ResultEvent withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public ResultEvent withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public ResultEvent withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    /**
     * putAll overwrites keys already set by earlier with calls; a null bundle is ignored.
     */
    public ResultEvent with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /**
     * Applied only when the route is an Activity and the context is an Activity.
     */
    public ResultEvent withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    /** 服务返回其单例，Fragment 返回新实例，Activity 被打开并返回 null */
    public Object navigation() {
        return navigation(null, null);
    }

    public Object navigation(Context context) {
        return navigation(context, null);
    }

    /**
     * listener may be null; a null context falls back to the application context.
     */
    public Object navigation(Context context, ResultListener listener) {
        return ServiceRouter.getInstance().navigation(context, this, listener);
    }
}
