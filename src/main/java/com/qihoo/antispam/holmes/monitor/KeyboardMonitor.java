/*
 * Detects when the soft keyboard opens or closes in the resumed activity and records each change.
 * A global layout listener on the decor view compares the root height with the visible frame. It
 * posts a KeyboardEvent on EventBus only when the shared keyboardVisible flag flips.
 * onEventMainThread receives the event and has Reporter add a time-and-state record, save and
 * flush. getInstance must run before the lifecycle hooks act, and register must run for events to
 * arrive. Each method first calls PatchProxy.proxy and returns its result instead of running its
 * own body when that result is marked supported.
 */
package com.qihoo.antispam.holmes.monitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qihoo.antispam.util.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class KeyboardMonitor {
    /**
     * Overwritten on every getInstance call, so Reporter.saveRecords gets the last context passed.
     */
    private static Context appContext;
    /**
     * Last known keyboard state, shared by all activities because one instance serves them.
     */
    private boolean keyboardVisible = false;
    Activity lastActivity = null;
    /**
     * Listeners are keyed by activity class name, so a later activity of the same class replaces
     * the earlier entry.
     */
    private static Map listeners;
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public static int openState = 1;
    public static int closedState = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile KeyboardMonitor instance;
    private static KeyboardMonitor fallbackInstance;

    /**
     * Lazy creation is double-checked under the class lock; volatile lets other threads see a
     * fully built instance.
     */
    public static KeyboardMonitor getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 161, new Class[]{Context.class}, KeyboardMonitor.class);
        if (result.isSupported) {
            return (KeyboardMonitor) result.result;
        }
        appContext = context;
        if (instance == null) {
            synchronized (KeyboardMonitor.class) {
                if (instance == null) {
                    instance = new KeyboardMonitor();
                }
            }
        }
        return instance;
    }

    private KeyboardMonitor() {
        if (listeners == null) {
            listeners = new HashMap();
        }
    }

    public void register() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 163, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The isRegistered check stops repeated calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The record holds the wall-clock time in milliseconds and the state, 1 for open or 0 for
     * closed.
     */
    private static JsonRecord createRecord(int state) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(state)}, null, changeQuickRedirect, true, 165, new Class[]{Integer.TYPE}, JsonRecord.class);
        if (result.isSupported) {
            return (JsonRecord) result.result;
        }
        JsonRecord record = new JsonRecord();
        record.put("time", System.currentTimeMillis());
        record.put("state", state);
        return record;
    }

    /**
     * A failure to build or add the record is printed and swallowed, so the handler still saves
     * and flushes.
     */
    private static void reportState(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, null, changeQuickRedirect, true, 166, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Reporter.addRecord(createRecord(state));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyboardEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 167, new Class[]{KeyboardEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        boolean visble = event.visible;
        // Exactly one branch runs, and both save and flush right after adding the new record.
        if (true == visble) {
            reportState(openState);
            Reporter.saveRecords(appContext);
            Reporter.flush();
        }
        if (!visble) {
            reportState(closedState);
            Reporter.saveRecords(appContext);
            Reporter.flush();
        }
        Logger.log(null, "onEventMainThread visble: " + visble, new Object[0]);
        Logger.log(null, "onEventMainThread: " + (event.visible ? "键盘弹起" : "键盘收起"), new Object[0]);
    }

    /**
     * Does nothing until getInstance has created the instance.
     */
    public static void onActivityResumed(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 168, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (instance != null) {
            KeyboardMonitor keyboardMonitor = instance;
            keyboardMonitor.addLayoutListener(activity);
        }
    }

    public static void onActivityPaused(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 169, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (instance != null) {
            KeyboardMonitor keyboardMonitor = instance;
            keyboardMonitor.removeLayoutListener(activity);
        }
    }

    private View getDecorView(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 170, new Class[]{Activity.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return activity.getWindow().getDecorView();
    }

    private int dpToPx(Context context, float dp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dp)}, this, changeQuickRedirect, false, 171, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Adding 0.5 before the int cast rounds to nearest: at density 2.625, 100dp gives 262.5 +
        // 0.5 = 263.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public void addLayoutListener(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 172, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            final View decorView = getDecorView(activity);
            if (decorView != null) {
                final Rect rect = new Rect();
                // the keyboard counts as shown once it covers more than 100dp of the window
                final int threashold = Math.round(dpToPx(activity, 100.0f));
                ViewTreeObserver.OnGlobalLayoutListener layoutListener2 = new ViewTreeObserver.OnGlobalLayoutListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onGlobalLayout() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 175, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // The visible frame shrinks when the keyboard covers the window, so the
                        // gap grows. A 2400px root with a frame from 80 to 1500 gives 2400 - 1420
                        // = 980, which is above 263, so the keyboard counts as visible.
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int heightDiff = decorView.getRootView().getHeight() - (rect.bottom - rect.top);
                        boolean keyboardVisible = heightDiff > threashold;
                        // Posting only on a change stops repeated layouts from producing duplicate
                        // events.
                        if (keyboardVisible != KeyboardMonitor.this.keyboardVisible) {
                            KeyboardMonitor.this.keyboardVisible = keyboardVisible;
                            EventBus.getDefault().post(new KeyboardEvent(keyboardVisible));
                        }
                    }
                };
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener2);
                // The stored listener lets removeLayoutListener detach the same object later.
                listeners.put(activity.getClass().getName(), layoutListener2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeLayoutListener(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 173, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (listeners == null) {
                return;
            }
            // Nothing happens when no listener is stored under this activity's class name.
            ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) listeners.get(activity.getClass().getName());
            if (listener != null) {
                // If the keyboard was open when the activity pauses, a close event is posted first
                // so every open is followed by a close. The field is then reset to closed.
                if (this.keyboardVisible) {
                    EventBus.getDefault().post(new KeyboardEvent(!this.keyboardVisible));
                    this.keyboardVisible = false;
                }
                View decorView = getDecorView(activity);
                // API level 16 introduced removeOnGlobalLayoutListener; older levels only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                } else {
                    decorView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                }
                if (listeners != null) {
                    // The whole map is emptied, not only this activity's entry.
                    listeners.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
