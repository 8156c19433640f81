/*
 * Builds a device profile as a PrefixedJsonObject keyed by short codes. It covers SIM state, build
 * and locale fields, battery, screen size, stream volumes, a gravity-sensor reading, hashed device
 * identifiers, a stack-trace hook check, and values persisted across runs.
 * createAntiheroJsonObject is the entry point; it calls the other helpers in turn, and each writes
 * into the same object. The gravity and hook checks block the calling thread on a semaphore, for
 * up to one second and 100 ms, while a listener or a main-looper runnable fills in data.
 * imeiCheck, modelCheck and randomCheck share KEY_AES and the file-name constants. They store
 * encrypted values in a directory so that later runs can compare them with the current values.
 */
package com.qihoo.antispam.holmes.info;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.qihoo.antispam.util.CryptoUtil;
import com.qihoo.antispam.util.DeviceIdUtil;
import com.qihoo.antispam.util.FileUtil;
import com.qihoo.antispam.util.Logger;
import com.qihoo.antispam.util.DigestUtil;
import com.qihoo.antispam.holmes.device.DeviceInfo;
import com.qihoo.antispam.util.PermissionUtils;
import com.qihoo.antispam.util.SettingsReader;
import com.qihoo.antispam.util.source.InfoSource;
import com.qihoo.antispam.util.source.InfoSourceType;
import com.qihoo.antispam.holmes.config.HolmesConfig2;
import com.qihoo.antispam.holmes.json.PrefixedJsonObject;
import com.qihoo360.ld.sdk.LDSdk;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoHelper {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds; the L suffix keeps the product in long
     * arithmetic.
     */
    public static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Relative paths, each with its own subdirectory, that the check methods append to the
     * directory passed in; RANDOM_FILE_NAME holds the persisted UUID.
     */
    public static final String IMEI_FILE_NAME = "a" + File.separator + "a";
    public static final String MAC_FILE_NAME = "b" + File.separator + "b";
    public static final String MODEL_FILE_NAME = "c" + File.separator + "c";
    public static final String RANDOM_FILE_NAME = "d" + File.separator + "d";


    /**
     * Key for every CryptoUtil.encrypt and decrypt call on the check files; if it changes, files
     * written earlier no longer decrypt to their stored value.
     */
    private static final String KEY_AES = "eCFBJUQqRy1LYVBkUmdVaw==";

    /**
     * Upper-case digits indexed by a 4-bit nibble in toHexString, so hex output uses A–F rather
     * than a–f.
     */
    public static final char HEX_CHAR[] = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };


    /**
     * Registers a one-shot gravity listener and waits up to one second for its first event,
     * writing x, y and z under bea, beb and bec, or empty strings when no sensor, registration
     * fails or the wait times out.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void setGravitySensor(Context context, final JSONObject jsonObject) {
        try {
            // Starts with zero permits, so tryAcquire below succeeds only after the listener has
            // released one.
            final Semaphore s = new Semaphore(0);

            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            SensorEventListener sensorEventListener = new SensorEventListener() {
                // 当传感器的值改变的时候回调该方法
                public void onSensorChanged(SensorEvent event) {
                    try {
                        // Unregistering inside the callback makes only the first delivered event
                        // count.
                        sensorManager.unregisterListener(this);
                        float[] values = event.values;
                        float x = values[0]; // x轴方向的重力加速度，向右为正
                        float y = values[1]; // y轴方向的重力加速度，向前为正
                        float z = values[2]; // z轴方向的重力加速度，向上为正

                        if (jsonObject != null) {
                            jsonObject.put("bea", x);
                            jsonObject.put("beb", y);
                            jsonObject.put("bec", z);
                        }

                        // Released only after the three puts, so a waiter that acquires the permit
                        // sees the values already stored.
                        s.release();
                    } catch (final Throwable throwable) {
                        Logger.log(throwable, throwable.toString());
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };

            // getDefaultSensor returns null on devices without a gravity sensor; registration is
            // then skipped and registOK stays false.
            Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            boolean registOK = gravitySensor != null ? sensorManager.registerListener(sensorEventListener, gravitySensor, SensorManager.SENSOR_DELAY_FASTEST) : false;
            if (!registOK) {
                jsonObject.put("bea", "");
                jsonObject.put("beb", "");
                jsonObject.put("bec", "");
            }
            // On timeout the keys are blanked, which also covers a failed registration where no
            // event can arrive.
            if (!s.tryAcquire(1, TimeUnit.SECONDS)) {
                jsonObject.put("bea", "");
                jsonObject.put("beb", "");
                jsonObject.put("bec", "");
            }

            // Covers the path where the callback never ran; on the success path the listener has
            // already removed itself.
            sensorManager.unregisterListener(sensorEventListener);
        } catch (final Exception e) {
            Logger.log(e, e.toString());
        }
    }

    /**
     * Returns the MD5 of the first signing certificate as 32 upper-case hex characters, or "" when
     * there is no signature or any Throwable occurs, such as a null signatures array.
     */
    public static String getSignatureDigest(PackageInfo info) {
        byte[] pubKeyDigest = null;

        try {
            if (info.signatures.length <= 0) return "";

            Signature sig = info.signatures[0];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            pubKeyDigest = digest.digest(sig.toByteArray());
        } catch (final Throwable te) {
        }

        if (null == pubKeyDigest) return "";

        return toHexString(pubKeyDigest);
    }



    /**
     * Each byte becomes two characters, high nibble first; for byte -1, c >>> 4 is 0x0FFFFFFF and
     * masking leaves 15, giving "FF". Byte 0x0A gives "0A". A null buffer throws.
     */
    public static String toHexString(byte[] mBuffer) {
        char[] buf = new char[mBuffer.length * 2];
        for (int j = 0, k = 0; j < mBuffer.length; j++) {
            int c = (int) mBuffer[j];
            // The & 0x0f after >>> discards the sign-extended bits of a negative byte, keeping the
            // index within 0–15.
            buf[k++] = HEX_CHAR[(c >>> 4) & 0x0f];
            buf[k++] = HEX_CHAR[c & 0x0f];
        }

        return new String(buf);
    }

    /**
     * Reports the ro.debuggable system property. The "0" default is kept only if the call itself
     * throws, and getVaueFromProperties catches its own exceptions and returns null. A lookup
     * failure therefore yields null, not "0".
     */
    public static String getUsbState() {
        String usbState = "0"; // 默认值

        try {
            usbState = getVaueFromProperties("ro.debuggable");

        } catch (final Throwable e) {
            Logger.log(e, e.toString());
        }

        return usbState;
    }

    /**
     * Calls the hidden static SystemProperties.get(String) through reflection. Because the method
     * is static, the receiver passed to invoke is ignored. Any Exception is logged and null is
     * returned.
     */
    public static String getVaueFromProperties(String key) {
        String value = null;
        try {
            ClassLoader cl = Context.class.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            // 参数类型
            Class[] paramTypes = { String.class };
            Method get = SystemProperties.getMethod("get", paramTypes);
            // 参数数组
            get.setAccessible(true);
            Object[] params = { key };
            value = (String) get.invoke(SystemProperties, params);
        } catch (Exception e) {
            Logger.log(e, e.toString());
        }
        return value;
    }

    /**
     * Posts a runnable to the main looper that throws and catches an exception to inspect its own
     * stack. It appends "1" for each frame that matches either of two encoded class and method
     * pairs. Two matches give "11", which parses to 11; no match, or no reply within 100 ms, gives
     * 0.
     */
    public static int isExitsHookInfo() {
        final StringBuilder sb = new StringBuilder();
        try {
            final Semaphore semaphore = new Semaphore(0);

            // The runnable must run on the main thread before the 100 ms wait ends. If this method
            // is itself called on the main thread, the runnable cannot run until it returns, so
            // the result is 0.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    try {
                        throw new Exception("test");
                    } catch (Exception e) {
                        StackTraceElement[] stackElements = e.getStackTrace();
                        for (int i = 0; i < stackElements.length; i++) {
                            String class_info = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRCcmlkZ2U=",
                                Base64.NO_WRAP));
                            String method_info1 = new String(Base64.decode("bWFpbg==", Base64.NO_WRAP));
                            String method_info2 = new String(Base64.decode("aGFuZGxlSG9va2VkTWV0aG9k", Base64.NO_WRAP));

                            if (stackElements[i].getClassName().equals(class_info) && stackElements[i].getMethodName().equals(method_info1)) {
                                sb.append("1");
                            }
                            if (stackElements[i].getClassName().equals(class_info) && stackElements[i].getMethodName().equals(method_info2)) {
                                sb.append("1");
                            }
                        }

                        semaphore.release();
                    }
                }
            });
            // The return value of tryAcquire is ignored. After a timeout, the builder is read as
            // it stands at that moment.
            semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (sb.length() == 0) {
                sb.append("0");
            }
        } catch (Throwable e) {
            Logger.log(e, e.toString());
        }


        return Integer.valueOf(sb.toString());
    }

    /**
     * For the voice-call, system, ring, music and alarm streams, puts each maximum and current
     * volume as a pair under dca through dcj. It returns the object that was passed in, so the
     * caller can ignore the result.
     */
    public static JSONObject setVolumeJsonObj(Context context, PrefixedJsonObject jsObj) {
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            int voiceCallMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int current = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            jsObj.put("dca", voiceCallMax);
            jsObj.put("dcb", current);


            int systemMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            current = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            jsObj.put("dcc", systemMax);
            jsObj.put("dcd", current);


            int ringMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            current = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            jsObj.put("dce", ringMax);
            jsObj.put("dcf", current);


            int musicMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            jsObj.put("dcg", musicMax);
            jsObj.put("dch", current);

            int alarmMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            current = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            jsObj.put("dci", alarmMax);
            jsObj.put("dcj", current);

        } catch (final Exception e) {
            Logger.log(e, e.toString());
        }

        return jsObj;
    }

    /**
     * 检测IMEI，把IMEI 信息加密存储到文件中
     * @return 0 存储成功<br>
     * 1&nbsp;&nbsp&nbsp;&nbsp文件里和当前方法取到内容相同<br>
     * 2&nbsp;&nbsp&nbsp;&nbsp文件里和当前方法取到内容不同<br>
     * -1 没有权限<br>
     * -2 没有读取手机状态权限、IMEI 为空或方法异常<br>
     */
    private static int imeiCheck(Context context, String dir, boolean isMainProc) {
        // Phone-state permission and a non-empty IMEI are checked first, and storage permission
        // only when isMainProc is true. The first run writes the encrypted IMEI and returns 0.
        // Later runs decrypt and compare, returning 1 or 2. The file is never rewritten, so a
        // changed IMEI keeps returning 2.
        int ret = -2;
        try {
            if (!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return -2;
            }

            String imei = DeviceIdUtil.getImei(context);
            if (TextUtils.isEmpty(imei)) {
                return -2;
            }

            if (isMainProc && !PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return -1;
            }

            final String prevImeiFile = dir + File.separator + IMEI_FILE_NAME;
            String prevImeiString = FileUtil.readFile(prevImeiFile);

            if (TextUtils.isEmpty(prevImeiString)) {
                // 写文件
                String saveImeiStr = CryptoUtil.encrypt(imei, KEY_AES);
                FileUtil.writeFile(prevImeiFile, saveImeiStr);
                ret = 0;
            } else {
                String old = CryptoUtil.decrypt(prevImeiString, KEY_AES);
                // If decrypt yields null, the NullPointerException is caught below and ret keeps
                // its initial -2.
                ret = old.equals(imei) ? 1 : 2;
            }
        } catch (final Throwable e) {
            Logger.log(e, e.toString());
        }

        return ret;
    }

    /**
     * 检测model，把 model 信息加密存储到文件中
     * @return 0 存储成功<br>
     *         1&nbsp;&nbsp&nbsp;&nbsp;文件里和当前方法取到内容相同<br>
     *         2&nbsp;&nbsp&nbsp;&nbsp;文件里和当前方法取到内容不同<br>
     *        -1  没有权限<br>
     *        -2  方法异常<br>
     */
    public static int modelCheck(Context context, String dir, boolean isMainProc) {
        // Same store-then-compare scheme as imeiCheck, but with no phone-state requirement. Only a
        // caught Exception leaves -2.
        int ret = -2;
        try {
            if (isMainProc && !PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return -1;
            }

            final String prevModelFile = dir + File.separator + MODEL_FILE_NAME;
            String prevModelString = FileUtil.readFile(prevModelFile);

            // Brand and model joined with an underscore, so brand "acme" and model "X1" are stored
            // as "acme_X1".
            final String model = Build.BRAND + "_" + Build.MODEL;

            if (TextUtils.isEmpty(prevModelString)) {
                // 写文件
                String saveModelStr = CryptoUtil.encrypt(model, KEY_AES);
                FileUtil.writeFile(prevModelFile, saveModelStr);
                ret = 0;
            } else {
                String old = CryptoUtil.decrypt(prevModelString, KEY_AES);
                ret = old.equals(model) ? 1 : 2;
            }
        } catch (final Exception e) {
            Logger.log(e, e.toString());
        }

        return ret;
    }

    /**
     * 检测 random，如果存在文件，直接返回 文件里的内容，如果文件里没有，新生成一个
     * @return
     * 返回 文件里的随机数<br>
     *  -1 没有权限或方法异常<br>
     */
    public static Object randomCheck(Context context, String dir, boolean isMainProc) {
        // Returns the stored UUID string, a newly generated one on first run, or the Integer -1
        // when storage permission is missing or an Exception occurs. That mix is why the return
        // type is Object.
        try {
            if (isMainProc && !PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return -1;
            }

            final String prevRandomFile = dir + File.separator + RANDOM_FILE_NAME;
            String prevRandomString = FileUtil.readFile(prevRandomFile);

            if (TextUtils.isEmpty(prevRandomString)) {
                // 写文件
                String random = UUID.randomUUID().toString();
                String saveModelStr = CryptoUtil.encrypt(random, KEY_AES);
                FileUtil.writeFile(prevRandomFile, saveModelStr);

                // The new UUID is returned in plain form, while the file holds only its encrypted
                // form; later runs decrypt it back to the same string.
                return random;
            } else {
                return CryptoUtil.decrypt(prevRandomString, KEY_AES);
            }

        } catch (final Exception e) {
            Logger.log(e, e.toString());
            return -1;
        }
    }

    /**
     * Fills one PrefixedJsonObject step by step. Each block catches its own failure, so a failed
     * source leaves its keys absent or at their defaults. The outer catch stops collection at the
     * failing step and keeps what was already put. Expect a delay of up to about 1.1 seconds from
     * the sensor and hook waits.
     */
    public static JSONObject createAntiheroJsonObject(Context context, HolmesConfig2 holmesConfig2) {
        PrefixedJsonObject info = new PrefixedJsonObject();

        try {
            // Defaults of state 0 and an empty operator are kept when the telephony service is
            // missing or throws.
            TelephonyManager tm = null;
            int simState = 0;
            String simOperator = "";

            try {

                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (null != tm) {
                    simState = tm.getSimState();
                    simOperator = tm.getSimOperator();
                }

            } catch (final SecurityException se) {
                Logger.log(se, se.toString());
            }  catch (final Exception e) {
                Logger.log(e, e.toString());
            }

            String hw = "";

            try {
                hw = DeviceIdUtil.getHwInfo(context);
            }  catch (final Exception e) {
                Logger.log(e, e.toString());
            }

            int deviceFlag = DeviceInfo.getSensorFlags(context);


            // Estimated boot time in wall-clock milliseconds: with now = 1,000,000 and 400,000 ms
            // elapsed since boot, it gives 600,000. The value shifts if the wall clock is changed.
            long bootTim = System.currentTimeMillis() - SystemClock.elapsedRealtime();

            String fingerPrint = Build.FINGERPRINT;
            int flags = DeviceIdUtil.getFlags(context);

            int bat = -1;
            int total = -1;
            int chargeType = 0;
            try {
                // Registering a null receiver returns the last sticky battery intent without
                // keeping a registration. A null intent throws into the catch below, leaving -1/-1
                // and charge type 0.
                Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery also counts as charging. chargeType becomes 1 for USB and 2 for
                // AC, and stays 0 for any other plug type.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;

                if (isCharging) {
                    int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                    boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

                    if (usbCharge) {
                        chargeType = 1;
                    } else if (acCharge) {
                        chargeType = 2;
                    }
                }

                // Level and scale are reported raw as "level/scale", for example "57/100", or
                // "-1/-1" when unavailable.
                bat = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            } catch (final Throwable t) {
                Logger.log(t, t.toString());
            }


            info.put("af", simState);
            // ag
            simOperator = TextUtils.isEmpty(simOperator) ? "" : simOperator;
            // The operator string is cleared when it equals "unknownH" ignoring case, so such a
            // value is sent as empty.
            if(simOperator.equalsIgnoreCase("unknownH")){
            	simOperator = "";
            }
            info.put("ag", simOperator);
            info.put("ah", deviceFlag);
            info.put("aj", bootTim);
            // ak
            fingerPrint = TextUtils.isEmpty(fingerPrint) ? "" : fingerPrint;
            if(fingerPrint.equalsIgnoreCase("unknown")){
            	fingerPrint = "";
            }
            info.put("ak", fingerPrint);
            info.put("ar", flags);
            // as
            info.put("as", bat + "/" + total);
            // at
            info.put("at", chargeType);

            // av
            JSONObject av = new JSONObject();
            // Nested under av as avb; this blocks for up to 100 ms.
            int is = isExitsHookInfo();
            av.put("avb", is);
            info.put("av", av);

            String androidId = DeviceIdUtil.getAndroidId(context);


            // The get override hashes the LDSdk device id with MD5, or returns "" when the id is
            // empty. The result comes back through getInfo and is cast to String.
            String m1 = (String) new InfoSource(InfoSourceType.QDAS_M1, null, context) {

                @Override
                public Object get(Object... extra) {
                    String mSafe = LDSdk.getDeviceId();
                    return TextUtils.isEmpty(mSafe) ? "" : DigestUtil.md5(mSafe);

                }

            }.getInfo();

            // MD5 of device id, then Android ID, then hardware info, with each part replaced by ""
            // when missing, so the digest exists even when all three are missing.
            String m2 = (String) new InfoSource(InfoSourceType.QDAS_M2, null, context) {

                @Override
                public Object get(Object... extra) {

                    String m1 = LDSdk.getDeviceId();

                    m1 = TextUtils.isEmpty(m1) ? "" : m1;
                    String hwInfo = DeviceIdUtil.getHwInfo(context);
                    hwInfo = TextUtils.isEmpty(hwInfo) ? "" : hwInfo;
                    String androidId = DeviceIdUtil.getAndroidId(context);
                    androidId = TextUtils.isEmpty(androidId) ? "" : androidId;

                    String hash = m1 + androidId + hwInfo;
                    return DigestUtil.md5(hash);

                }

            }.getInfo();

            ArrayList<String> arrayList = SettingsReader.getImeiList(context);

            m1 = TextUtils.isEmpty(m1) ? "" : m1;
            // The literal digest is treated as empty, so m1 and m2 are dropped from bc, bd and cb
            // logic wherever that value appears.
            m1 = m1.equalsIgnoreCase("d41d8cd98f00b204e9800998ecf8427e") ? ""
                    : m1;

            m2 = TextUtils.isEmpty(m2) ? "" : m2;
            m2 = m2.equalsIgnoreCase("d41d8cd98f00b204e9800998ecf8427e") ? ""
                    : m2;
            
            
            // Both branches set aid_md5 and bc. With a non-empty IMEI list, bc holds MD5 hashes of
            // each IMEI except the three all-zero placeholders, followed by m1 if present:
            // [md5(imei1), md5(imei2), m1].
            if(arrayList != null && !arrayList.isEmpty()){
            	JSONArray value = new JSONArray();
            	try{
            		for (String imei : arrayList) {
            				// The placeholders are compared exactly; any other zero-filled length
            				// is still hashed.
            				if (imei.equals("0") || imei.equals("00000000000000") || imei.equals("000000000000000")) {
            					continue;
            				}
            				String hash = DigestUtil.md5(imei);
            				value.put(hash);
            				Logger.logf(null, "m1sSet:%s", imei);
            				
            			}
            		
            			if (!TextUtils.isEmpty(androidId)) {
            				
            				String androidIdmd5 = DigestUtil.md5(androidId);
            				
            				info.put("aid_md5", androidIdmd5);
            				
            			}
            			else{
            				info.put("aid_md5", "");
            			}
            			//m1存入
            	        if(TextUtils.isEmpty(m1)){
            	        	 Logger.logf(null, "%s","qdasm1 = null");  
            	        }else{
            	        	Logger.logf(null, "qdasm1=%s",m1);  
            	        	value.put(m1);
            	        }
            	        info.put("bc", value);
            	}catch (final Throwable t) {
                    Logger.log(t, t.toString());
                }
            }else {
            	Logger.logf(null, "%s","m1sSet=null");  
        		
        		//info ac md5 存入
        		if (!TextUtils.isEmpty(androidId)) {
    				String androidIdmd5 = DigestUtil.md5(androidId);
    				info.put("aid_md5", androidIdmd5);
    			}
    			else{
    				info.put("aid_md5", "");
    			}
        		//m1存入
        		JSONArray value = new JSONArray();
    	        if(TextUtils.isEmpty(m1)){
    	        	 Logger.logf(null, "%s","qdasm1 = null");  
    	        }else{
    	        	Logger.logf(null, "qdasm1=%s",m1);  
    	        	value.put(m1);
    	        }
                // Both arms put the array, so bc is present even when empty.
                if(value.length() == 0){
                	info.put("bc", value);
                }else{
                	info.put("bc", value);
                }
            }
            
            
            // bd holds one MD5 of IMEI + Android ID + hardware info per list entry, or a single
            // MD5 of Android ID + hardware info when the list is empty. m2 is appended last.
            // Unlike bc, zero placeholders are not skipped here.
            try{
            	JSONArray imeiJSonArray = null;
            	if(arrayList != null && !arrayList.isEmpty()){
            		imeiJSonArray = new JSONArray(arrayList);
            	}
                if (null == imeiJSonArray) {
                	Logger.log(null,"abJsonArray m2: null");
                }

                String hwInfo = DeviceIdUtil.getHwInfo(context);
                hwInfo = TextUtils.isEmpty(hwInfo) ? "" : hwInfo;
                hwInfo = hwInfo.equalsIgnoreCase("unknown") ? "" : hwInfo;

                JSONArray hashes = new JSONArray();

                if (null != imeiJSonArray && imeiJSonArray.length() > 0) {
                    String imei = "";
                    int len = imeiJSonArray.length();
                    for (int j = 0; j < len; j++) {
                        imei = imeiJSonArray.getString(j);
                        StringBuilder sb = new StringBuilder();

                        // StringBuilder.append of a null String appends the text "null", so a
                        // missing Android ID still changes the hashed input.
                        sb.append(imei).append(androidId).append(hwInfo);
                        hashes.put(DigestUtil.md5(sb.toString()));
                    }
                } else {
                    StringBuilder sb = new StringBuilder();

                    sb.append(androidId).append(hwInfo);
                    hashes.put(DigestUtil.md5(sb.toString()));
                }
                
                //m2存入
                if(TextUtils.isEmpty(m2)){
		        	 Log.e("holmes","qdasm2 = null");  
		        }else{
		        	Logger.logf(null, "qdasm2=%s",m2);  
		        	hashes.put(m2);
		        }
    			if(hashes.length() == 0){
    				info.put("bd", hashes);
                }else{
                	info.put("bd", hashes);
                }
            
            }catch (final Throwable t) {
                Logger.log(t, t.toString());
            }
            
            
            
            // Plain build fields are stored unhashed; only the board name is cleared when it reads
            // "unknown".
            info.put("bg", Build.MODEL);
            // bh
            String boardName = Build.BOARD;
            boardName = TextUtils.isEmpty(boardName) ? "" : boardName;
            boardName = (boardName.equalsIgnoreCase("unknown")) ? "" : boardName;

            info.put("bh", boardName);
            info.put("dk", Build.BRAND);
            info.put("bi", Build.MANUFACTURER);
            info.put("bj", Locale.getDefault().getLanguage());
            info.put("bk", Locale.getDefault().getCountry());
            info.put("bl", Build.VERSION.SDK_INT); // bl
            // bn carries the raw ro.debuggable value, which may be null.
            info.put("bn", getUsbState());

            // bo
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displaysMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displaysMetrics);

                // Pixel size of the default display as "widthxheight", for example "1080x1920". It
                // is left unset if the window service fails.
                info.put("bo", displaysMetrics.widthPixels + "x" + displaysMetrics.heightPixels);
            } catch (final Throwable t) {
                Logger.log(t, t.toString());
            }

            try {
                // bs is the same MD5 of the Android ID as aid_md5, but is omitted rather than
                // blank when there is no ID.
                if (!TextUtils.isEmpty(androidId)) {
                    String androidIdmd5 = DigestUtil.md5(androidId);
                    info.put("bs", androidIdmd5);

                }
            } catch (final Throwable t) {
                Logger.log(t, null);
            }

            hw = TextUtils.isEmpty(hw) ? "" : hw;
            // The hardware info is hashed even when empty, so bt is always a digest.
            String serial = DigestUtil.md5(hw);
            info.put("bt", serial);

            info.put("bv", 1);

            Logger.log(null, "m2:"+m2);
            
            // Runs only after the earlier keys are in place; it blocks for up to one second.
            setGravitySensor(context, info); // bea, beb, bec

            final long now = System.currentTimeMillis();
            // cb hashes m2 joined with the current time; with m2 empty and now = 12345, the input
            // is "12345". It changes on every call, while cc records the same timestamp.
            String cb_str = m2+now;
            info.put("cb", DigestUtil.md5(cb_str));
            info.put("cc", now);

            info.put("db", SettingsReader.readDbValue(context));

            setVolumeJsonObj(context, info); // dc

            info.put("dd", SettingsReader.readDdValue()); // dd
            info.put("dg", SettingsReader.readDgFlag(context) ? 1 : 0);

            // Uses the app's internal files directory. Passing isMainProc as false skips the
            // storage-permission checks in all three check methods.
            final String sdkDir = context.getFilesDir().getPath() + File.separator + "sdk";
            // dja
            info.put("dja", imeiCheck(context, sdkDir, false));
            // djc
            info.put("djc", modelCheck(context, sdkDir, false));
            // djd
            info.put("djd", randomCheck(context, sdkDir, false));

            try {
                // Hashes of the dl values, skipping entries equal to "", "0" or "00000000". A
                // Throwable leaves dl unset.
                final Set<String> md5 = DigestUtil.md5All(SettingsReader.readDlValues(context));
                final JSONArray md5s = new JSONArray();
                if (null != md5 && !md5.isEmpty()) {
                    for (final String m : md5) {
                        if (m.isEmpty() || m.equals("0") ||m.equals("00000000")) {
                            continue;
                        }

                        md5s.put(m);
                    }
                }
                info.put("dl", md5s);
            } catch (final Throwable e) {
                Logger.log(e, null);
            }

            // eb lists each sensor as "type,vendor", for example "4," followed by the vendor name.
            // It is omitted when the list is null and put as an empty array when no sensors exist.
            List<Sensor> sensors = SettingsReader.getSensorList(context);
            if (null != sensors) {
                JSONArray sen = new JSONArray();
                for (Sensor sensor : sensors) {
                    sen.put(sensor.getType() + "," + sensor.getVendor());
                }
                if(sen.length() == 0){
                	info.put("eb", sen);
                }else{
                	info.put("eb", sen);
                }
            }
        } catch (final Throwable e) {
            Logger.log(e, null);
        }

        Logger.logf(null, "%s","createAntiheroJsonObject out");  

        return info;
    }
}
