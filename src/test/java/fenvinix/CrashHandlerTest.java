package fenvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Crash handling: the Application installs CrashHandler, which writes an uncaught exception's report to files/crash. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void uncaughtExceptionIsWrittenToACrashReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test installs no handler here; the Application must already have made CrashHandler
        // the default one.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // The exception is thrown on its own thread so it reaches the default handler, which runs
        // on that thread before it dies. join therefore returns only after the handler has
        // returned.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        }, "worker");
        worker.start();
        worker.join();

        File[] reports = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, reports.length);
        // The name is fourteen digits, an underscore, one digit, then .txt.
        assertTrue(reports[0].getName(), reports[0].getName().matches("\\d{14}_\\d\\.txt"));
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("AppPkgName:com.xmb.zcidiom\n"));
        assertTrue(report, report.contains("VersionName:" + app.getPackageManager()
                .getPackageInfo(app.getPackageName(), 0).versionName + "\n"));
        // The stack trace starts on the line right after the dashed header.
        assertTrue(report, report.contains("----------------------------Exception StackTrace:\n"
                + "java.lang.IllegalStateException: boom in worker"));
    }
}
