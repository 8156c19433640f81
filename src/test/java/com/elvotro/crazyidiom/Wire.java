package com.elvotro.crazyidiom;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import org.robolectric.shadows.ShadowLooper;

/** For tests: what went over the wire, as the app's OkHttp logging interceptor writes it, and waiting for it. */
public final class Wire {
    /**
     * Copy-on-write because the handler adds lines on OkHttp's threads while awaitAnswered streams
     * the list on the test thread.
     */
    private final List<String> lines = new CopyOnWriteArrayList<>();
    /** held here: java.util.logging keeps loggers only weakly, and a new one would lose the handler */
    private final Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());

    private Wire() {
    }

    /** Starts recording the interceptor's lines ("--> GET url", "<-- 200 OK url", bodies). */
    public static Wire listen() {
        Wire wire = new Wire();
        // Every record's message is kept as one line, in the order it was logged.
        wire.okhttp.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                wire.lines.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return wire;
    }

    /** Waits until the server answered 200 to a request whose URL holds every part. */
    public void awaitAnswered(String... parts) throws InterruptedException {
        // Only response lines count. A "--> GET" request line holding the same URL would otherwise
        // match before the server answered.
        await(() -> lines.stream().anyMatch(l -> l.startsWith("<-- 200") && contains(l, parts)));
    }

    /**
     * True only when the line holds every part. An empty parts array matches any line.
     */
    private static boolean contains(String line, String[] parts) {
        for (String part : parts) {
            if (!line.contains(part)) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper while background work posts to it, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Idles the main looper before each sleep so callbacks posted from background threads run
        // on the test thread. The condition is checked again on every pass.
        for (long start = System.nanoTime(); patient(start) && !condition.getAsBoolean(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Asserted after the loop, so a wait that ran out fails here instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * True while a wait for background work that began at start (System.nanoTime) may go on: two minutes, as one
     * test JVM per core on a loaded machine runs many times slower than alone; a wait ends as soon as its condition holds.
     */
    public static boolean patient(long start) {
        // 120_000_000_000 ns is 120 s. The difference of two nanoTime values stays right even if
        // the counter wraps.
        return System.nanoTime() - start < 120_000_000_000L;
    }
}
