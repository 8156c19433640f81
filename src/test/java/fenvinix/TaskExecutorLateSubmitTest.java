package fenvinix;

import static org.junit.Assert.assertEquals;

import com.qihoo360.crazyidiom.homepage.HomeStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A task submitted while another one runs waits for it to end. */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorLateSubmitTest {
    @Test
    public void lateTaskWaitsForTheRunningOne() throws Exception {
        List<String> ran = new ArrayList<>();
        BaseTask a = new BaseTask() {
            @Override
            public void run() {
                ran.add("a");
            }
        };
        TaskExecutorImpl executor = new TaskExecutorImpl();
        executor.submit(a);
        HomeStart.until(() -> !ran.isEmpty());
        // a has run but not ended, so this submit must queue behind it.
        executor.submit(new BaseTask() {
            @Override
            public void run() {
                ran.add("b");
            }
        });
        // Time alone does not start b; only ending a does.
        HomeStart.pass(100);
        assertEquals("[a]", ran.toString());
        a.updateState(0, 1);
        HomeStart.pass(100);
        assertEquals("[a, b]", ran.toString());
    }
}
