package com.elvotro.crazyidiom;

import static org.junit.Assert.assertTrue;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.AppStartManager;
import fenvinix.ServiceRouter;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the coin, cash and login tests: the started app, routed services, waiting for results. */
final class MoneyKit {
    private MoneyKit() {
    }

    /** The app as after the privacy dialog was agreed to, with the server stand-in answering. */
    static void startApp() throws Exception {
        // The server is started first, because startApp sends its requests straight away.
        GameServer.start();
        // what agreeing to the privacy dialog stores
        PreferenceUtils.put("s_p_k_is_agreed_privacy", true);
        PreferenceUtils.put("s_p_k_is_first_check_privacy_dialog_show", false);
        // With consent already stored, startApp initialises the services without any dialog.
        AppStartManager.getInstance().startApp();
        // This runs what startApp posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    static <T> T route(String path) {
        return (T) ServiceRouter.getInstance().build(path).navigation();
    }

    /** Runs the main looper while background work posts to it, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long start = System.nanoTime(); Wire.patient(start) && !condition.getAsBoolean(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last pass runs work posted after the condition became true, before callers read state.
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.getAsBoolean());
    }

    /** Loads the coin account from the server, as the screens do through fetchAccountInfo. */
    static void loadAccount(IGoldCoinService coins) throws InterruptedException {
        // The flag is an array so that the anonymous callback can set it.
        boolean[] loaded = new boolean[1];
        coins.fetchAccountInfo(new DataCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        waitFor("account info", () -> loaded[0]);
    }

    /** Runs the main looper for a while, for work whose end shows nothing. */
    static void idle(int millis) throws InterruptedException {
        // millis / 50 rounds down. For example, idle(120) runs two rounds, and anything under 50
        // runs none.
        for (int i = 0; i < millis / 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** A callback that keeps what it was last given. */
    static final class Result<T> implements ResultCallback<T> {
        /**
         * These fields are volatile because results may arrive on a background thread.
         */
        volatile int calls;
        volatile int code;
        volatile T data;

        @Override
        public void onResult(int code, Exception e, T data) {
            this.code = code;
            this.data = data;
            calls++;
        }

        /** Waits for the n-th result and returns its data. */
        T await(int n) throws InterruptedException {
            // n counts every result since this object was created, so a reused Result is awaited
            // with 1, 2, 3 and so on. The returned data is the latest.
            waitFor("no result " + n, () -> calls >= n);
            return data;
        }
    }
}
