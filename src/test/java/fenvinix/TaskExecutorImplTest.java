package fenvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo360.crazyidiom.homepage.HomeStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The popup executor runs one task at a time; the fly-down step ends once, on the level count's
 * number animation, and its 3 s timeout then ends nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorImplTest {
    @Test
    public void nextTaskStartsOnlyWhenTheCurrentOneEnds() throws Exception {
        HomeStart.firstRun();
        // Frame callbacks run only as the clock moves, so the number animation ends during
        // HomeStart.until or pass, not at once.
        ShadowChoreographer.setPaused(true);
        List<String> ran = new ArrayList<>();
        Step a = new Step("a", ran);
        Step b = new Step("b", ran);
        TaskExecutorImpl executor = new TaskExecutorImpl();
        // ProgressTask is queued first, so a starts only after its fly-down step ends.
        executor.submit(new ProgressTask());
        executor.submit(a);
        executor.submit(b);
        assertFalse(executor.isIdle());
        HomeStart.until(() -> !ran.isEmpty());
        // Past the fly-down step's 3 s timeout: it does not end a second time.
        HomeStart.pass(4000);
        assertEquals("[a]", ran.toString());
        // a never ends itself; updateState(0, 1) ends it and lets b start.
        a.updateState(0, 1);
        HomeStart.pass(100);
        assertEquals("[a, b]", ran.toString());
        assertTrue(executor.isIdle());
    }

    /**
     * Records its name when run and never calls updateState, so it keeps running until the test
     * ends it.
     */
    private static class Step extends BaseTask {
        private final String name;
        private final List<String> ran;

        Step(String name, List<String> ran) {
            this.name = name;
            this.ran = ran;
        }

        @Override
        public void run() {
            ran.add(name);
        }
    }
}
