/*
 * Registers one shared SensorEventListener for the requested sensor types and buffers their
 * readings; only throttled buffers keep samples, and only once a minimum interval has passed since
 * the last one. sensorDataMap maps each sensor type to its SensorBuffer. onSensorChanged looks up
 * the buffer for the event's type, lets it record the values, then forwards the event to any
 * buffer subscribed to that type. OrientationSensor is fed only through that forwarding:
 * accelerometer and magnetic field buffers subscribe it when they register, and it combines their
 * latest values into an orientation. collectValues and collectBatches drain the buffers into a
 * flat list or a JSON object keyed by sensor type, and each drain empties what it returns.
 */
package com.qihoo.antispam.collector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一些传感器数据，我们关注他的变化形，满足最低采样时间的数据不再采样
 * 其他只做瞬时数据值采样。
 *
 */
public class SensorCollector extends BaseCollector {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context = null;
    private SensorManager sensorManager = null;
    /**
     * Keyed by the int sensor type, boxed to Integer, with one SensorBuffer per type;
     * registerSensor is the only place entries are added.
     */
    private Map sensorDataMap = new HashMap();

    /**
     * 所有传感器回调都通过它产生！
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 77,
                    new Class[]{SensorEvent.class}, void.class).isSupported) {
                return;
            }
            // An event whose type has no buffer is ignored.
            int stype = event.sensor.getType();
            SensorBuffer data = (SensorBuffer) sensorDataMap.get(stype);
            if (data != null) {
                // Record comes first, then dispatch, because an orientation subscriber reads this
                // buffer's latest values and needs the new reading to be in place already.
                data.recordEvent(event);
                data.dispatchEvent(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    public SensorCollector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 启动传感器数据采集功能
     *
     * @param throttledWhenCollect 是不是要按最短10分钟的间隔采集
     */
    public boolean startSensor(int senserType, boolean throttledWhenCollect) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(senserType),
                new Byte(throttledWhenCollect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 68,
                new Class[]{int.class, boolean.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean rtv = false;

        try {
            // The interval is fixed at 600000 ms (10 * 60 * 1000) whatever the flag is; the flag
            // only decides whether the buffer stores samples at all.
            int expires = 10 * 60 * 1000;
            SensorBuffer data = createSensorData(senserType, expires, throttledWhenCollect);
            // False comes back on any exception as well as on a failed or repeated registration.
            rtv = registerSensor(senserType, data);
        } catch (Exception e) {
            ;
        }

        return rtv;
    }

    /**
     * 启动传感器数据采集，并且要求10分钟的最短间隔
     */
    public boolean startThrottledSensor(int senserType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(senserType)}, this,
                changeQuickRedirect, false, 69, new Class[]{int.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean rtv = false;

        // Same path as startSensor with the flag forced to true.
        try {
            int expires = 10 * 60 * 1000;    // 10分钟
            SensorBuffer data = createSensorData(senserType, expires, true);
            rtv = registerSensor(senserType, data);
        } catch (Exception e) {}

        return rtv;
    }

    /**
     * SensorManager在使用合成传感器时，是有依赖机制的，
     * 所以我们需要自己确保依赖机制发挥作用：
     * 现在只有方向传感器使用合成传感器，所以只在讨论它的情况
     *
     * 我们这里假定：被依赖的传感器一定会先注册
     *
     * 当创建一个方向传感器时，我们修改依赖的两个传感器，把它暴露的event抄送给方向传感器
     */
    private void addDependency(int stype, SensorBuffer sbuf) {
        if (PatchProxy.proxy(new Object[]{new Integer(stype), sbuf}, this, changeQuickRedirect, false, 70,
                new Class[]{int.class, SensorBuffer.class}, void.class).isSupported) {
            return;
        }
        // Only accelerometer and magnetic field buffers get a subscriber, the orientation type.
        // dispatchEvent looks that subscriber up at event time, so it has no effect until an
        // orientation buffer is also in the map.
        switch (stype) {
            case Sensor.TYPE_ORIENTATION:
                break;

            case Sensor.TYPE_ACCELEROMETER:
                sbuf.addSubscriber(Sensor.TYPE_ORIENTATION);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                sbuf.addSubscriber(Sensor.TYPE_ORIENTATION);
                break;

            default:
                break;
        }
    }

    /**
     * 下面定义了各种传感器的缓冲区！各种数据的有效期，是否要限制最小采集频率
     */
    private SensorBuffer createSensorData(int senserType, int expires, boolean throttledWhenCollect) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(senserType), new Integer(expires),
                new Byte(throttledWhenCollect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 71,
                new Class[]{int.class, int.class, boolean.class}, SensorBuffer.class);
        if (result.isSupported) {
            return (SensorBuffer) result.result;
        }
        SensorBuffer rtv = null;

        // Only the orientation type gets the combining subclass; every other type, including
        // Sensor.TYPE_ALL, gets a plain buffer.
        switch(senserType) {
            case Sensor.TYPE_ORIENTATION:
                rtv = new OrientationSensor(senserType, expires, throttledWhenCollect);
                break;

            default:
                rtv = new SensorBuffer(senserType, expires, throttledWhenCollect);
                break;
        }

        return rtv;
    }

    /**
     * data是传感器数据采集类，包括了控制方法
     */
    public boolean registerSensor(int sensorType, SensorBuffer data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(sensorType), data}, this,
                changeQuickRedirect, false, 72, new Class[]{int.class, SensorBuffer.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        boolean rtv = false;

        // A type already in the map is not registered again: the call returns false and the new
        // buffer is discarded.
        SensorBuffer prevData = (SensorBuffer) sensorDataMap.get(sensorType);
        if (prevData == null) {
            Sensor sensor = sensorManager.getDefaultSensor(sensorType);
            // All types share sensorListener at SENSOR_DELAY_NORMAL. The buffer is stored and
            // wired only when registerListener returns true, so a type that fails stays out of the
            // map and can be tried again.
            rtv = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

            // 如果是注册成功，加入依赖列表
            if (rtv) {
                addDependency(sensorType, data);
                sensorDataMap.put(sensorType, data);
            }
        }

        return rtv;
    }

    /**
     * 采集传感器数据，不按传感器分类
     */
    public ArrayList collectValues() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75,
                new Class[0], ArrayList.class);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        ArrayList rtv = new ArrayList();

        Iterator iter2 = sensorDataMap.entrySet().iterator();
        while (iter2.hasNext()) {
            Map.Entry entry = (Map.Entry) iter2.next();

            // 只采集开启了采集的传感器

            if (!((SensorBuffer)entry.getValue()).isThrottled()) continue;

            // Each drained list is [sensorType, count, values and timestamps], and the lists are
            // concatenated, so a reader splits them using each leading type and count.
            ArrayList arrValue = ((SensorBuffer)entry.getValue()).drainValues();
            if (arrValue.size() > 0) {
                rtv.addAll(arrValue);
            }
        }

        return rtv;
    }

    /**
     * Json形式！
     */
    public JSONObject collectBatches() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76,
                new Class[0], JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject rtv = new JSONObject();

        Iterator iter2 = sensorDataMap.entrySet().iterator();
        while (iter2.hasNext()) {
            Map.Entry entry = (Map.Entry) iter2.next();

            // 只采集开启了采集的传感器
            SensorBuffer buffer = (SensorBuffer) entry.getValue();
            // Same throttled filter as collectValues.
            if (!buffer.isThrottled()) continue;

            try {
                // Key is the sensor type as a string and value is an array of [v0, v1, ...,
                // timestamp] arrays, so an accelerometer buffer holding two samples gives "1":
                // [[x,y,z,t1],[x,y,z,t2]]; an empty drain adds no key.
                JSONArray jresult = buffer.drainBatchesJson();
                if (jresult.length() > 0) {
                    rtv.put(String.valueOf(buffer.sensorType), jresult);
                }
            }
            catch (org.json.JSONException e) {
                ;
            }
        }

        return rtv;
    }

    /**
     * 各种传感器数值，都会保存在SensorBuffer中
     * 每个传感器，存在一个数组中，有效数据之后存一个时间戳
     */
    public class SensorBuffer {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * sensorType没有直接改为final，因为它可能是初始不明，最后才确定！
         */
        int sensorType = 0;

        /**
         * 一系列订阅者，也就是各个传感器
         * 主要是方向传感器，依赖于其它两个传感器，所以其它两个传感器的event要抄送一份
         */
        List subscribers = new ArrayList();

        /**
         * 传感器最后一个采集到的数值
         */
        float[] latestValues = null;

        /**
         * 最后一次记录数据的时间
         */
        long lastTimestamp;

        /**
         * 最短采集间隔(Millisecond) ， 不采集频率太高的数据。
         */
        long intervalMillis = 10000;

        /**
         * When false, shouldEmit always refuses, so the buffer only keeps latestValues and never
         * stores samples.
         */
        private boolean throttled;

        /**
         * A flat list mixing Float readings and Long timestamps, with each sample closed by its
         * timestamp; it is its own lock.
         */
        final ArrayList valueBuffer = new ArrayList();
        /**
         * One JSONArray per sample, guarded by its own lock, apart from valueBuffer.
         */
        final ArrayList batchBuffer = new ArrayList();

        /**
         * expires becomes intervalMillis, replacing the 10000 ms default; lastTimestamp 0 lets the
         * first eligible event be stored at once.
         */
        public SensorBuffer(int senserType, int expires, boolean throttled) {
            sensorType = senserType;
            lastTimestamp = 0;
            intervalMillis = expires;
            this.throttled = throttled;
        }

        /**
         * 对于合成传感器来说，他依赖于另外两个传感器
         * 因此，我们订阅到他们的list中，抄送event
         */
        public void addSubscriber(int stype) {
            if (PatchProxy.proxy(new Object[]{new Integer(stype)}, this, changeQuickRedirect, false, 78,
                    new Class[]{int.class}, void.class).isSupported) {
                return;
            }
            // Duplicate types are ignored, so each event is forwarded at most once per subscribing
            // type.
            if (!subscribers.contains(stype)) {
                subscribers.add(stype);
            }
        }

        /**
         * 有人订阅了自己，就要抄送event
         */
        public void dispatchEvent(SensorEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 79,
                    new Class[]{SensorEvent.class}, void.class).isSupported) {
                return;
            }
            Iterator iter = subscribers.iterator();
            while (iter.hasNext()) {
                int stype = (Integer)iter.next();
                // Subscribers are kept as types and resolved through sensorDataMap on every event;
                // one that is not registered is skipped.
                SensorBuffer data2 = (SensorBuffer) sensorDataMap.get(stype);
                if (data2 != null) {
                    data2.processEvent(event);
                }
            }
        }

        /**
         * Plain buffers ignore forwarded events; OrientationSensor overrides this.
         */
        public void processEvent(SensorEvent event) {}

        /**
         * 传感器数据到来！
         */
        public void recordEvent(SensorEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 80,
                    new Class[]{SensorEvent.class}, void.class).isSupported) {
                return;
            }
            // Events of another type are dropped. latestValues is updated on every matching event,
            // even when the sample is not stored.
            if (!matchesSensorType(event)) return;

            latestValues = event.values;

            if (shouldEmit(event)) {
                appendValues(latestValues);
            }
        }

        void appendValues(float[] latestValues) {
            if (PatchProxy.proxy(new Object[]{latestValues}, this, changeQuickRedirect, false, 81,
                    new Class[]{float[].class}, void.class).isSupported) {
                return;
            }
            // Null or empty values, such as an orientation never computed, store nothing and leave
            // lastTimestamp unchanged, so the next eligible event tries again.
            if ((latestValues == null) || (latestValues.length == 0)) {
                return;
            }

            // The stamp is the wall-clock time of the append, not event.timestamp, and shouldEmit
            // measures the interval from it.
            lastTimestamp = System.currentTimeMillis();
            JSONArray jbatchItem = new JSONArray();
            synchronized (valueBuffer) {
                for (float f : latestValues) {
                    valueBuffer.add(f);
                    try {
                        // JSONArray.put(double) rejects NaN and infinite values; such a value
                        // stays in valueBuffer but is left out of this batch array.
                        jbatchItem.put((double)f);
                    } catch (org.json.JSONException e) {}
                }

                valueBuffer.add(lastTimestamp);
                jbatchItem.put(lastTimestamp);
            }

            synchronized (batchBuffer) {
                batchBuffer.add(jbatchItem);
            }
        }

        boolean matchesSensorType(SensorEvent event) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 82,
                    new Class[]{SensorEvent.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            boolean rtv = false;

            int stype = event.sensor.getType();
            // A buffer created for Sensor.TYPE_ALL takes the type of the first event it sees and
            // matches only that type after that.
            if (sensorType == Sensor.TYPE_ALL) {
                sensorType = stype;
            }

            if (sensorType == stype) {
                rtv = true;
            }

            return rtv;
        }

        /**
         * 是不是要在这里控制采样频率，我们不侦听频率太高的数据
         */
        boolean shouldEmit(SensorEvent event) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 83,
                    new Class[]{SensorEvent.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            boolean rtv = false;

            long millis = System.currentTimeMillis();
            // A non-throttled buffer never emits.
            if (!throttled) return rtv;

            // The comparison is strictly greater: with the 600000 ms interval and a last store at
            // t, an event at t+600000 is dropped and one at t+600001 is stored.
            rtv = ((millis - lastTimestamp) > intervalMillis);
            return rtv;
        }

        public boolean isThrottled() {
            return throttled;
        }

        public ArrayList drainValues() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 84,
                    new Class[0], ArrayList.class);
            if (result.isSupported) {
                return (ArrayList) result.result;
            }
            synchronized (valueBuffer) {
                ArrayList rtv = new ArrayList();
                if (valueBuffer.size() > 0) {
                    rtv.addAll(valueBuffer);

                    // Two inserts at index 0 put the type before the count. The count covers
                    // timestamps as well, so one 3-axis sample gives [type, 4, x, y, z, t].
                    rtv.add(0, valueBuffer.size());
                    rtv.add(0, sensorType);

                    // Clearing happens inside the same lock as the copy, so a concurrent
                    // appendValues lands either in this result or in the next one.
                    valueBuffer.clear();
                }

                return rtv;
            }
        }

        public float[] getLatestValues() {
            return this.latestValues;
        }

        public JSONArray drainBatchesJson() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 85,
                    new Class[0], JSONArray.class);
            if (result.isSupported) {
                return (JSONArray) result.result;
            }
            JSONArray rtv = new JSONArray();

            synchronized (batchBuffer) {
                // Copies, then clears, under the batchBuffer lock; an empty buffer yields an empty
                // array.
                for (JSONArray item : (ArrayList<JSONArray>) batchBuffer) {
                    rtv.put(item);
                }

                batchBuffer.clear();
            }

            return rtv;
        }
    }

    /**
     * 方向传感器不产生外部event，靠其他两种传感器计算
     */
    public class OrientationSensor extends SensorBuffer {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * rotationMatrix is reused scratch space for getRotationMatrix; gravity and geomagnetic
         * cache the latest accelerometer and magnetic field values pulled on each forwarded event.
         */
        private float[] rotationMatrix = new float[9];
        private float[] gravity = null;
        private float[] geomagnetic = null;

        public OrientationSensor(int senserType, int expires, boolean throttledWhenCollect) {
            super(senserType, expires, throttledWhenCollect);
        }

        /**
         * 传感器数据到来！
         */
        @Override
        public void recordEvent(SensorEvent event) {}

        /**
         * 根据油对接受的重力和磁力计事件新建方向事件
         **/
        @Override
        public void processEvent(SensorEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 86,
                    new Class[]{SensorEvent.class}, void.class).isSupported) {
                return;
            }
            super.processEvent(event);

            // Readings come from the registered source buffers, not from the event, so an
            // accelerometer event still uses the last stored magnetic reading, and the reverse.
            SensorBuffer data = (SensorBuffer) sensorDataMap.get(Sensor.TYPE_ACCELEROMETER);
            if (data != null) {
                gravity = data.getLatestValues();
            }

            data = (SensorBuffer) sensorDataMap.get(Sensor.TYPE_MAGNETIC_FIELD);
            if (data != null) {
                geomagnetic = data.getLatestValues();
            }

            // 两个有一个不可用，都得不到矩阵
            if (gravity != null && geomagnetic != null) {
                // getRotationMatrix returns false when it cannot build a matrix, for example in
                // free fall; latestValues then keeps the previous orientation.
                if (SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                    float[] values = new float[3];
                    // getOrientation fills azimuth, pitch and roll, in radians.
                    SensorManager.getOrientation(rotationMatrix, values);

                    latestValues = values;
                }
            }

            // 根据缓冲策略，担心是不是该把采集到的数据缓起来
            if (shouldEmit(event)) {
                // shouldEmit uses this buffer's own interval and lastTimestamp, so orientation
                // samples are spaced independently of the source sensors; while latestValues is
                // still null, nothing is stored.
                appendValues(latestValues);
            }
        }
    }

}
