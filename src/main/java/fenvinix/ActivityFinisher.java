package fenvinix;

import android.app.Activity;

/**
 * 用于关闭当前Activity
 */
public class ActivityFinisher implements ResultListener {
    /**
     * The activity to finish once the router has opened the page, or the page was lost or interrupted.
     */
    private Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onArrival(ResultEvent event) {
        // The isFinishing check avoids calling finish twice on the same activity.
        if (!this.activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onInterrupt(ResultEvent event) {
        if (!this.activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onLost(ResultEvent event) {
        if (!this.activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Found is ignored, so the activity stays open until the page opens.
     */
    @Override
    public void onFound(ResultEvent event) {
    }
}
