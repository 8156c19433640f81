/*
 * Builds a device report, encrypts it through a DataEncryptor, posts it to a server picked from
 * config, and records the outcome in the "holmes" shared preferences. The listener's isReady
 * checks shouldUpload and the scheduler's readiness, and execute runs upload, which leads to
 * uploadOnce, postLog, makePayload, buildBody and then CloudRequester.post, with handleResponse
 * judging the reply. The keys post_log_status, uploadTimes, lastUploadTime and pms are shared
 * between the write side (handleResponse, shouldUpload) and the read side (shouldUpload,
 * buildBaseJson). Static fields of ConfigUpdater feed the payload, so they must be filled before
 * an upload is useful.
 */
package com.qihoo.antispam.holmes.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.antispam.util.ConfigUtil;
import com.qihoo.antispam.util.DeviceUtils;
import com.qihoo.antispam.util.HttpClient;
import com.qihoo.antispam.util.Logger;
import com.qihoo.antispam.util.PermissionUtils;
import com.qihoo.antispam.holmes.NativeModuleImpl;
import com.qihoo.antispam.holmes.cloud.ConfigUpdater;
import com.qihoo.antispam.holmes.cloud.DeviceInfoCollector2;
import com.qihoo.antispam.holmes.cloud.NetExpStats;
import com.qihoo.antispam.holmes.cloud.PermissionState;
import com.qihoo.antispam.holmes.cloud.ThreadPools;
import com.qihoo.antispam.holmes.cloud.UploadCallback;
import com.qihoo.antispam.holmes.config.ConfigDefaults;
import com.qihoo.antispam.holmes.config.HolmesConfig2;
import com.qihoo.antispam.holmes.net.CloudRequester;
import com.qihoo.antispam.holmes.info.DeviceInfoCollector;
import com.qihoo.antispam.holmes.info.DeviceInfoHelper;
import com.qihoo.antispam.holmes.interfaces.DataEncryptor;
import com.qihoo.antispam.robust.patch.annotaion.Modify;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {
    /**
     * Key for the last post result: 0 after an HTTP 200, -1 after any other code; shouldUpload
     * treats -1 as a reason to upload again at once.
     */
    private final String postLogStatusKey = "post_log_status";
    private final String pmsKey = "pms";
    private final ConfigUpdater scheduler;
    private final HolmesConfig2 config;
    private final SharedPreferences holmesPrefs;
    SharedPreferences netexpPrefs;
    private final DataEncryptor encryptor;
    private final ExecutorService executor = ThreadPools.newSingleExecutor();
    public boolean uploadInProgress = false;
    /**
     * Static, so it is shared by every instance in the process; selectUrl clears it on its first
     * call in modes 1 and 2.
     */
    private static boolean firstAttempt = true;

    public LogUploader(ConfigUpdater scheduler, HolmesConfig2 config, DataEncryptor encryptor) {
        this.scheduler = scheduler;
        this.config = config;

        holmesPrefs = config.context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        netexpPrefs = config.context.getSharedPreferences("netexp", Context.MODE_PRIVATE);
        this.encryptor = encryptor;

        // Restores the permission flags saved by shouldUpload on an earlier run; an empty string
        // is passed when none were ever saved.
        PermissionState.init(config.context);
        String pms = holmesPrefs.getString(pmsKey, "");
        PermissionState.parseFlags(pms);
    }

    /**
     * isReady needs both the local upload rules and the scheduler's config to agree; accept always
     * refuses; execute returns 0 on success and -1 on failure.
     */
    public UploadCallback.UploadCallbackImpl listener = new UploadCallback.UploadCallbackImpl() {
        @Override
        public boolean isReady() {
            return shouldUpload() && scheduler.isConfigReady();
        }

        @Override
        public boolean accept(Object o) {
            return false;
        }

        @Override
        public int execute() {
            return upload();
        }
    };

    @Modify
    public int upload() {
        int res = 0;
        try {
            // uploadOnce catches Throwable itself, so this catch only covers anything escaping
            // that; res then stays 0.
            res = uploadOnce();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * $times is the success count written by onUploadSuccess, 0 before the first success; putOpt
     * leaves out a key whose value is null, such as a null channel.
     */
    private JSONObject buildBaseJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("$appkey", config.appKey);
        json.putOpt("$channel", config.channel);
        json.put("$package", config.packageName);
        json.put("$appVersion", config.appVersion);
        json.put("$sdkVersion", config.sdkVersion);
        json.put("$sdkInstanceId", config.sdkInstanceId);
        json.putOpt("$times", holmesPrefs.getLong("uploadTimes", 0));
        json.put("$instanceId", config.instanceId);
        json.put("$m2", config.m2);
        return json;
    }

    //上报基本信息json串
    public String buildInfoString() {
        // Used only to label error messages; every field is caught together, so on an exception
        // the string holds whatever fields were added before it.
        JSONObject json = new JSONObject();
        try {
            json.put("$appkey", config.appKey);
            json.putOpt("$channel", config.channel);
            json.put("$package", config.packageName);
            json.put("$appVersion", config.appVersion);
            json.put("$sdkVersion", config.sdkVersion);
            json.put("$OsVersion", config.osVersion);
            json.putOpt("$Devicemodel", config.deviceModel);
            json.put("$m2", config.m2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private JSONObject makePayload() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject base = buildBaseJson();
        JSONObject encryptObject = new JSONObject();
        try {
            JSONObject antiheroJsonObject = DeviceInfoHelper.createAntiheroJsonObject(config.context, config);
            JSONObject newInfoJsonObject = DeviceInfoCollector.collectDeviceInfo(config.context, config);
            //云设置时间
            if (newInfoJsonObject != null && !TextUtils.isEmpty(ConfigUpdater.configTime)) {
                newInfoJsonObject.put("cloud_config_time", ConfigUpdater.configTime);
            }
            if (newInfoJsonObject != null && !TextUtils.isEmpty(ConfigUpdater.cloudConfigVersion)) {
                newInfoJsonObject.put("cloud_config_version", ConfigUpdater.cloudConfigVersion);
            }
            if (newInfoJsonObject != null)
                antiheroJsonObject.put("new_info", newInfoJsonObject);

            // Copies each key of the helper object into the base object; putOpt replaces an
            // existing key, so a helper key such as "$appkey" would win over the base value.
            Iterator<String> it = antiheroJsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = antiheroJsonObject.get(key);
                base.putOpt(key, value);
            }
            //d string
            jsonObject.put("d", base);

            if (!TextUtils.isEmpty(ConfigUpdater.aesKey)) {
                jsonObject.put("aes_key", ConfigUpdater.aesKey);
            }
            if (!TextUtils.isEmpty(ConfigUpdater.byCode)) {
                jsonObject.put("bycode", ConfigUpdater.byCode);
            }
            if (!TextUtils.isEmpty(ConfigUpdater.commands)) {
                jsonObject.put("commands", ConfigUpdater.commands);
            }
            if (!TextUtils.isEmpty(ConfigUpdater.encFiles)) {
                jsonObject.put("files", ConfigUpdater.encFiles);
            }
            if (!TextUtils.isEmpty(ConfigUpdater.riskCharacteristics)) {
                jsonObject.put("risk_characteristics", ConfigUpdater.riskCharacteristics);
            }
            // The result starts with only the app key; buildEncryptData is expected to fill in the
            // rest from jsonObject, and its output is what gets posted.
            encryptObject.put("$appkey", config.appKey);
            Logger.debug(null, "m_NDK_DATA_AES_KEY=%s", TextUtils.isEmpty(ConfigUpdater.aesKey) ? "empty" : "set");
            Logger.debug(null, "m_NDK_DATA_COMMANDS=%s", ConfigUpdater.commands);
            Logger.debug(null, "m_NDK_DATA_FILES=%s", ConfigUpdater.encFiles);
            Logger.debug(null, "m_NDK_DATA_RISK_CHARACTERISTICS=%s", ConfigUpdater.riskCharacteristics);
            // Logs a reparsed copy so that removing aes_key hides it from the log without touching
            // jsonObject, which still carries it to the encryptor.
            JSONObject loggedOptions = new JSONObject(jsonObject.toString());
            loggedOptions.remove("aes_key");
            Logger.debug(null, "options=" + loggedOptions.toString());
            encryptor.buildEncryptData(config.context, jsonObject, encryptObject);

            Logger.debug(null, "buildEncryptData end");
        } catch (Throwable e) {
            Logger.error(null, "makePayload_error：%s", buildInfoString() + ":" + e.toString());
            e.printStackTrace();
            // Wrapping the error makes postLog throw, so uploadOnce takes its failure path and
            // returns -1.
            throw new RuntimeException(e);
        }
        Logger.debug(null, "%s", "makePayload out");
        // If anything in the try block throws, the error is passed on and no device report is posted.
        return encryptObject;
    }

    /**
     * Builds a form-style body: for example
     * "p=holmes&organization=o&appkey=k&...&chs=c&content=<Base64>". Values are joined as they
     * are, without URL encoding, and null fields appear as "null". NO_WRAP keeps the Base64 on one
     * line.
     */
    public byte[] buildBody(JSONObject options) {
        String content = Base64.encodeToString(options.toString().getBytes(), Base64.NO_WRAP);
        String org = config.organization;
        String appkey = config.appKey;
        String productID = config.productId;
        String channelID = config.channel;
        String m2 = config.m2;
        String m1 = config.m1;
        String packageName = config.packageName;
        String devicemodel = config.deviceModel;
        String osVersion = config.osVersion;
        String sdkversion = config.sdkVersion;
        Integer sdkUpdateVersion = config.sdkUpdateVersion;
        String appVersion = config.appVersion;
        String chs = DeviceUtils.getChs();
        String proxy = String
                .format("p=holmes&%s&content=%s",
                        "organization=" + org
                                + "&appkey=" + appkey
                                + "&productId=" + productID
                                + "&channel=" + channelID
                                + "&m2=" + m2 + "&m1=" + m1
                                + "&package=" + packageName
                                + "&devicemodel=" + devicemodel
                                + "&osv=" + osVersion
                                + "&sdkver=" + sdkversion
                                + "&sdkUpdateVersion=" + sdkUpdateVersion
                                + "&appVersion=" + appVersion
                                + "&chs=" + chs, content);
        Logger.debug(null, "buildBody: body: " + proxy);
        return proxy.getBytes();
    }

    private CloudRequester.HttpStringResponse postLog() throws MalformedURLException, JSONException {
        JSONObject options = makePayload();

        Logger.debug(null, "makePayload end");

        byte[] body = buildBody(options);
        //选择url
        String chost;
        // hostType 1 goes through selectUrlForCode and gets the alternate URL; any other hostType
        // falls back to the hostMode rules in selectUrl.
        if (1 == config.hostType) {
            chost = selectUrlForCode(config.hostType);
        } else {
            chost = selectUrl(config.hostMode);
        }

        CloudRequester.HttpStringResponse response = CloudRequester.post(chost, body);
        // The same body goes to the test server after the main post; only the main response is
        // returned and judged.
        sendToTestServer(body);
        return response;

    }

    private void sendToTestServer(byte[] body) throws MalformedURLException {
        // The test copy is sent only when enabled and a URL is set; otherwise just the missing URL
        // is logged.
        if (config.testServerEnabled) {
            Log.e("holmes", "mTestServerUrl:" + config.testServerUrl);
            if (!TextUtils.isEmpty(config.testServerUrl)) {
                CloudRequester.post(config.testServerUrl, body);
            } else {
                Log.e("holmes", "mTestServerUrl null");
            }
        }
    }

    /**
     * Hands the server's reply text to native code along with the app key; an empty reply is
     * skipped.
     */
    private void saveId(CloudRequester.HttpStringResponse response) {
        String content = response.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        NativeModuleImpl.SaveID(content, config.appKey);
    }

    /**
     * A per-app-key counter kept through ConfigUtil, separate from the uploadTimes value in the
     * holmes preferences.
     */
    private long incrementUploadCount() {
        long ucount = ConfigUtil.getUploadCount(config.context, config.appKey);
        ConfigUtil.setUploadCount(config.context, config.appKey, ++ucount);
        return ucount;
    }

    /**
     * Clearing the status and stamping lastUploadTime restarts the interval wait in shouldUpload;
     * the values are written when handleResponse applies the editor.
     */
    private void onUploadSuccess(SharedPreferences.Editor editor) {
        editor.putInt(postLogStatusKey, 0);
        editor.putLong("uploadTimes", holmesPrefs.getLong("uploadTimes", 0) + 1);
        editor.putLong("lastUploadTime", System.currentTimeMillis());
    }

    private void onUploadFailure(SharedPreferences.Editor editor) {
        editor.putInt(postLogStatusKey, -1);
    }

    /**
     * Only HTTP 200 counts as success, so another 2xx is a failure. Both branches share one editor
     * applied at the end, so the status and counters are written together.
     */
    private int handleResponse(CloudRequester.HttpStringResponse response) {
        int res;
        SharedPreferences.Editor editor = holmesPrefs.edit();
        if (HttpURLConnection.HTTP_OK != response.code) {
            res = -1;
            onUploadFailure(editor);
            // Failed post codes are passed to NetExpStats; on success both its get and post
            // records are reset below.
            NetExpStats.recordPost(response.code);
        } else {
            res = 0;
            onUploadSuccess(editor);
            saveId(response);

            incrementUploadCount();

            NetExpStats.resetGet();
            NetExpStats.resetPost();
            DeviceInfoCollector2.getInstance().clear();
        }
        Log.e("holmes", "POST_LOG_STATUS code : " + response.code);
        editor.apply();
        return res;
    }

    /**
     * Any Throwable while building, posting or handling gives -1. Because handleResponse is not
     * reached, post_log_status keeps its previous value.
     */
    private int uploadOnce() {
        int res;
        Log.e("holmes", "uploadOnce in");
        try {
            CloudRequester.HttpStringResponse response = postLog();
            res = handleResponse(response);
        } catch (Throwable e) {
            String msg = buildInfoString() + ":" + e.toString();
            msg = ("uploadOnce_error:sdkver:" + ConfigDefaults.SDK_VERSION + ":" + msg);

            // Outside debug mode the error text, prefixed with the SDK version, is also posted to
            // the error report URL.
            if (!config.debugMode) {
                HttpClient.request("POST", ConfigDefaults.ERROR_REPORT_URL, msg.getBytes());
            }
            Logger.error(null, "uploadOnce_error:%s", msg);
            e.printStackTrace();
            res = -1;
        }
        return res;
    }

    /**
     * Checks run in a fixed order: debug mode blocks, force mode allows, then a permission change,
     * then a failed last post, then the time interval. Any exception among the last three means no
     * upload.
     */
    public boolean shouldUpload() {
        if (config.debugMode) {
            Logger.debug(null, "%s", "shouldUpload mDebugMode" + config.debugMode);
            return false;
        }

        if (config.forceUpload) {
            Logger.debug(null, "%s", " shouldUpload mDebugMode true");
            return true;
        }

        try {
            //权限状态有变化需要上报
            List granedPermission = PermissionState.collectGranted();
            // When collectGranted lists anything, the current flags are saved under "pms" before
            // returning, so the next run starts from them.
            boolean changed = granedPermission.size() > 0;
            if (changed) {
                SharedPreferences.Editor editor = holmesPrefs.edit();
                String stateString = PermissionState.toFlagString();
                editor.putString(pmsKey, stateString);
                editor.apply();
                return true;
            }

            //服务端日志状态
            int logStatus = holmesPrefs.getInt(postLogStatusKey, 0);
            if (-1 == logStatus) {
                Logger.debug(null, "%s", "postlogstatus->" + logStatus);
                return true;
            }

            //上报间隔
            int interval = scheduler.getUploadInterval();
            long lastUloadTime = holmesPrefs.getLong("lastUploadTime", 0);
            long now = System.currentTimeMillis();
            // Compared with a millisecond difference, so the interval is in milliseconds. With
            // interval 3600000 and lastUploadTime 1000, an upload is due once now reaches 3601000;
            // with no saved time the default 0 makes it due at once.
            return now - lastUloadTime >= interval;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns whether READ_PHONE_STATE is granted for the config's context.
     */
    Callable permissionChecker = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return PermissionUtils.hasPermission(config.context, "android.permission.READ_PHONE_STATE");
        }
    };

    //0:默认地址 1:首次默认,之后备用 2:Android P以下同1,其余默认
    public static String selectUrl(int mode) {
        // Mode 1: the first call in the process returns the default URL and later calls return the
        // fallback. Mode 2: API level 28 and up always gets the default and leaves firstAttempt
        // unchanged, while older levels behave like mode 1. Any other mode gets the default.
        String res;
        if (0 == mode) {
            res = ConfigDefaults.DEFAULT_SERVER_URL;
        } else if (1 == mode) {
            if (firstAttempt) {
                res = ConfigDefaults.DEFAULT_SERVER_URL;
                firstAttempt = false;
            } else {
                res = ConfigDefaults.FALLBACK_SERVER_URL;
            }
        } else if (2 == mode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                res = ConfigDefaults.DEFAULT_SERVER_URL;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (firstAttempt) {
                    res = ConfigDefaults.DEFAULT_SERVER_URL;
                    firstAttempt = false;
                } else {
                    res = ConfigDefaults.FALLBACK_SERVER_URL;
                }
            } else res = ConfigDefaults.DEFAULT_SERVER_URL;
        } else {
            res = ConfigDefaults.DEFAULT_SERVER_URL;
        }
        return res;
    }

    /**
     * Code 0 gives the default URL and code 1 the alternate one; any other code leaves res empty,
     * so the check below turns it into the default.
     */
    public static String selectUrlForCode(int code) {
        String res = "";
        if (0 == code) {
            res = ConfigDefaults.DEFAULT_SERVER_URL;
        } else if (1 == code) {
            res = ConfigDefaults.ALTERNATE_SERVER_URL;
        }

        if (TextUtils.isEmpty(res)) {
            res = ConfigDefaults.DEFAULT_SERVER_URL;
        }
        return res;
    }
}
