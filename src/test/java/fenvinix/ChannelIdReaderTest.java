package fenvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.elvotro.crazyidiom.Wire;
import com.elvotro.crazyidiom.debug.DebugActivity;
import com.qihoo.utils.BuildInfo;
import com.qihoo.utils.IdentifierHelper;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.qos.QosSdk;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Channel id from the asset cid.dat (kept in prefs, sent with every request) and the OAID shown on the debug page. */
@RunWith(RobolectricTestRunner.class)
public class ChannelIdReaderTest {
    @Test
    public void channelComesFromTheAssetAndTheOaidFromQos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both already read "default" before startApp, so the channel is read and stored in the
        // crazyidiom_data prefs while the Application starts.
        assertEquals("default", BuildInfo.channelId);
        assertEquals("default", PreferenceUtils.getValue("crazyidiom_data", app, "com.qihoo360.crazyidiom.channel.id", ""));

        GameServer.start();
        // The wire listens before startApp, so the cloud-config request is seen; the channel goes
        // out as the ch parameter.
        Wire wire = Wire.listen();
        AppStartManager.getInstance().startApp();
        wire.awaitAnswered("/config/cloud?", "&ch=default&");
        // The OAID arrives asynchronously, so the test waits for it before comparing.
        Wire.await(() -> !IdentifierHelper.getOaid().isEmpty());
        assertEquals(QosSdk.localId(app), IdentifierHelper.getOaid());

        DebugActivity debug = (DebugActivity) Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The label ends in a full-width colon (：), not an ASCII one.
        assertTrue(((TextView) debug.findViewById(R.id.device_id)).getText().toString()
                .startsWith("oaid：" + QosSdk.localId(app)));
    }
}
