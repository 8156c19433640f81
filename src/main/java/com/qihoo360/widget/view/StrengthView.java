/*
 * A layout that shows a strength number and a countdown label. The countdown ticks once per second
 * through a Handler posted in the constructor. The handler holds the view weakly and reposts
 * itself after each tick only while the view is still reachable. Each tick decreases
 * remainingSeconds, resets it to totalSeconds on reaching zero, and redraws the label as minutes
 * and seconds. The label shows a fixed full-state text instead when strength has reached
 * maxStrength.
 */
package com.qihoo360.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvinix.R;

import java.lang.ref.WeakReference;

/**
 * 体力view
 */
public class StrengthView extends RelativeLayout {
    private TextView strengthText;
    private TextView timeText;
    private int strength;
    private int maxStrength;
    private int remainingSeconds;
    private int totalSeconds;
    private Handler handler;

    public StrengthView(Context context) {
        this(context, null);
    }

    public StrengthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrengthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Handler() binds to the looper of the thread that constructs the view, and the first tick
        // comes one second later.
        handler = new TimeHandler(this);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void setStrength(int strength) {
        this.strength = strength;
        strengthText.setText(String.valueOf(this.strength));
    }

    public void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.strength_view, this, true);
        timeText = (TextView) view.findViewById(R.id.strength_time_tv);
        strengthText = (TextView) view.findViewById(R.id.strength_tv);
    }

    public void updateTimeText() {
        // Example: 125 remaining seconds shows "02:05 ", with a trailing space.
        if (strength >= maxStrength) {
            timeText.setText("已满");
        } else {
            int min = remainingSeconds / 60;
            int sec = remainingSeconds % 60;
            timeText.setText(String.format("%02d:%02d ", min, sec));
        }
    }

    public void tick() {
        remainingSeconds--;
        // When the count reaches 0 it restarts from totalSeconds, so the label never shows 00:00.
        if (remainingSeconds == 0) {
            remainingSeconds = totalSeconds;
            updateTimeText();
        } else
            updateTimeText();
    }

    private static final class TimeHandler extends Handler {
        private WeakReference<StrengthView> viewRef;

        private TimeHandler(StrengthView view) {
            viewRef = new WeakReference<StrengthView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // After the view is garbage-collected, get() returns null and no further message is
            // posted, which ends the loop.
            StrengthView view = viewRef.get();
            if (view != null) {
                view.tick();
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

}
