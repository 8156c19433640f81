package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.idiombarrier.service.IdiomBarrierService;

import fenvinix.ServiceRouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first start unpacks the solitaire level package that ships with the app; a callback added afterwards (as the
 * Application adds its own) hears 100 = ready, and each of the 30 levels is a file.
 */
@RunWith(RobolectricTestRunner.class)
public class SolitaireLevelPackageTest {
    @Test
    public void firstStartUnpacksTheLevelPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first start of the host screen begins unpacking the package that ships with the app.
        Robolectric.buildActivity(HostActivity.class).setup();
        IIdiomBarrierService service = (IIdiomBarrierService) ServiceRouter.getInstance()
                .build("/idiom_solitaire/IdiomBarrierService").navigation();
        Games.waitUntil(service::isLevelPackageUnzipped);

        List<Integer> progress = new ArrayList<>();
        // This callback is added after unpacking is done. It is still told the final state, 100,
        // and nothing else.
        service.addResultCallback((code, e, value) -> progress.add((Integer) value));
        Games.waitUntil(() -> progress.contains(100));
        assertEquals(1, progress.size());
        for (int level = 1; level <= 30; level++) {
            assertTrue(IdiomBarrierService.getLevelFile(app, level).isFile());
        }
        // The package holds exactly 30 levels, so there is no file for level 31.
        assertFalse(IdiomBarrierService.getLevelFile(app, 31).exists());
    }
}
