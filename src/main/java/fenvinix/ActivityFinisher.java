package fenvinix;

import android.app.Activity;

/**
 * 用于关闭当前Activity
 */
public class ActivityFinisher implements ResultListener {
    /**
     * The activity to finish once the page the router opened has closed, been cancelled or failed.
     */
    private Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageClosed(ResultEvent event) {
        // The isFinishing check avoids calling finish twice on the same activity.
        if (!this.activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onPageCancelled(ResultEvent event) {
        if (!this.activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onPageFailed(ResultEvent event) {
        if (!this.activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Start is ignored, so the activity stays open until the page ends.
     */
    @Override
    public void onPageStarted(ResultEvent event) {
    }
}
