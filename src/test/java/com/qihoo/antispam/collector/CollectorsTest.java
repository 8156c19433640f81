package com.qihoo.antispam.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.elvotro.crazyidiom.Wire;
import com.qihoo.antispam.holmes.info.DeviceInfoCollector;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The collectors behind the Holmes upload's new_info: battery, throttled sensor batches, cells and cell changes. */
@RunWith(RobolectricTestRunner.class)
public class CollectorsTest {
    @Test
    public void collectorsFillTheUploadsNewInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky broadcast stays available, so a later read of the battery state finds these
        // values.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));

        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        CollectorRegistry registry = CollectorRegistry.getInstance(app);
        // True only because the accelerometer was added to the shadow manager above.
        assertTrue(registry.getSensorCollector().startThrottledSensor(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1, 2, 3}).build());
        // within the 10-minute interval: not kept
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{4, 5, 6}).build());

        // Listing cell info on Android needs fine location; without it no cells come back.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setAllCellInfo(Collections.singletonList(CellInfoGsmBuilder.newBuilder().setCellIdentity(
                CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("01").setLac(4).setCid(7).build()).build()));
        shadowOf(phone).setNetworkOperator("46001");
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(9, 11);
        shadowOf(phone).setCellLocation(location);
        CellInfoCollector2.CellStateMonitor monitor = registry.getCellCollector().getCellMonitor();
        // Samples every 60 s; the wait below ends once the monitor holds a record.
        monitor.scheduleSampling(60 * 1000);
        Wire.await(() -> monitor.getRecords().length() > 0);

        JSONObject info = DeviceInfoCollector.collectDeviceInfo(app, null);
        assertEquals(true, info.get("nq13"));
        // A temperature of 305 tenths of a degree arrives as 30.
        assertEquals(30, info.get("nq14"));
        assertEquals("Li-ion", info.get("nq16"));

        JSONArray batches = info.getJSONObject("sensors").getJSONArray(String.valueOf(Sensor.TYPE_ACCELEROMETER));
        // Only the first event was kept, so there is one batch: 1, 2, 3.
        assertEquals(1, batches.length());
        assertEquals(1.0, batches.getJSONArray(0).getDouble(0), 0);
        assertEquals(3.0, batches.getJSONArray(0).getDouble(2), 0);

        JSONObject cell = info.getJSONArray("cells").getJSONObject(0);
        // The signal strength is not set here, so it is cut out before comparing.
        assertEquals("{\"lac\":4,\"cid\":7,\"type\":2,\"mnc\":\"01\",\"mcc\":\"460\"}", cell.toString().replaceAll("\"rssi\":-?\\d+,", ""));
        // The change carries the location's lac 9 and cid 11; mnc "01" from "46001" arrives as the
        // number 1.
        assertEquals("[{\"mnc\":1,\"lac\":9,\"cid\":11}]", info.getJSONArray("cell_changes").toString());
    }
}
