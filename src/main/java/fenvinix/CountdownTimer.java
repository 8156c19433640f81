/*
 * Counts elapsed whole seconds upward on one shared instance by rescheduling a single Runnable on
 * a Handler every 1000 ms. Each tick adds one second, writes the formatted time to a weakly held
 * TextView if one is present, and calls start(true) to post the next tick. stop() cancels the
 * pending tick and returns the count.
 */
package fenvinix;

import android.os.Handler;
import android.widget.TextView;

import com.qihoo.utils.TimeFormatUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class CountdownTimer {
    /**
     * Held weakly so the long-lived singleton does not keep the view alive after it is gone.
     */
    private WeakReference<TextView> levelTextRef;
    private int seconds;
    public Handler handler;
    private Runnable tickTask;
    private boolean started;

    private CountdownTimer() {
    }

    public static CountdownTimer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final CountdownTimer INSTANCE = new CountdownTimer();
    }

    public void start(boolean isInit) {
        // Until the first tick, any earlier task is cancelled and a fresh Handler and task are
        // built; once seconds is above zero they are reused, so ticking resumes from the current
        // count.
        if (seconds == 0) {
            if (handler != null) {
                handler.removeCallbacks(tickTask);
            }
            handler = new Handler();
            tickTask = new Runnable() {
                @Override
                public void run() {
                    seconds++;
                    updateText();
                    CountdownTimer.this.start(true);
                }
            };
        }
        // start(false) at zero only prepares the task without posting it.
        if (isInit || seconds > 0) {
            started = true;
            // Removing first keeps at most one pending tick, so repeated start calls don't speed
            // up the count.
            handler.removeCallbacks(tickTask);
            handler.postDelayed(tickTask, 1000);
        }
    }

    public int stop() {
        if (handler != null) {
            handler.removeCallbacks(tickTask);
            // A stop before the first tick still reports 1 second, e.g. stopping 400 ms after
            // start returns 1, not 0.
            if (seconds == 0 && started) {
                seconds++;
                updateText();
            }
        }
        return seconds;
    }

    private void updateText() {
        if (levelTextRef != null) {
            TextView tv = levelTextRef.get();
            if (tv != null) {
                tv.setText(TimeFormatUtils.formatDuration(seconds, TimeUnit.SECONDS));
            }
        }
    }
}
