/*
 * Holds the singleton that decides whether the app counts as started and which of two caller
 * actions to run at the privacy dialog step. init() must run first: it sets the context that every
 * other instance method reads, and it seeds the started flag from two stored booleans.
 * checkPrivacyDialog() answers from the cached ad-click flag when one exists. Otherwise it chains
 * loadOaid(), loadClickCause() and parseClickResult() through callbacks, caches the server answer,
 * and may call startApp(). startApp() returns early once startCalled is set, and it initializes
 * the statistics, Holmes and application services only in the main process.
 */
package fenvinix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvotro.crazyidiom.CrazyIdiomApplication;
import com.qihoo.antispam.holmes.HolmesSdk;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.StatusBarUtils;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import okhttp3.logging.HttpLoggingInterceptor;
import com.qihoo360.qos.DeviceIdInfo;
import com.qihoo360.qos.IdFeature;
import com.qihoo360.qos.QosSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理 App 的启动状态，统一处理隐私弹框展示逻辑。
 *
 *   isStarted()          → 是否已启动
 *   startApp()           → 正式启动，初始化主进程 SDK
 *   checkPrivacyDialog() → 隐私合规检查（本地 or 在线）
 */
public class AppStartManager {

    // ─────────────────────────── 静态实例 ───────────────────────────

    private static final AppStartManager INSTANCE = new AppStartManager();

    /**
     * Preferences file holding the cached ad-click answer; this class reads and writes it only
     * through getSharedPreferences with MODE_PRIVATE.
     */
    private static final String SP_NAME = "host_app_start";
    private static final String SP_KEY_IS_AD_CLICK = "SP_KEY_IS_AD_CLICK";
    /**
     * Read through PreferenceUtils rather than the SP_NAME file; a stored false under this key is
     * what isPrivacyDialogClicked reports as a click.
     */
    private static final String KEY_IS_FIRST_CHECK_PRIVACY_DIALOG_SHOW =
            "s_p_k_is_first_check_privacy_dialog_show";

    // ─────────────────────────── 状态变量 ───────────────────────────

    /** App 是否已启动。 */
    private volatile boolean appStarted = false;

    /** StartApp 是否已被调用（防止重复初始化）。 */
    private volatile boolean startCalled = false;

    // ─────────────────────────── 私有依赖 ───────────────────────────

    private Context          context;
    /**
     * Built lazily by getHttpClient on the first server query and reused for later ones.
     */
    private OkHttpClient     httpClient;

    /** OAID 是否正在加载。 */
    private volatile boolean oaidLoading = false;

    /** OAID 加载期间到达的回调，加载结束后一并回调。 */
    private final List<ResultCallback<String>> pendingOaidCallbacks = new ArrayList<>();

    // ─────────────────────────── 构造 ───────────────────────────────

    private AppStartManager() {
    }

    // ─────────────────────────── 初始化 ───────────────────────────

    /**
     * 完成早期初始化。
     * 包括：读取上次启动记录、以安全模式初始化 QDAS。
     */
    public void init() {
        // Must come first: the preference reads below dereference this context, so calling other
        // instance methods before init() fails on a null context.
        this.context = CrazyIdiomApplication.getInstance();

        boolean isClickedPrivacyDialogBtn = isPrivacyDialogClicked();
        boolean canStartByAdClickCause    = readAdClickCause();
        // Either stored flag counts as started. For example, a cached ad-click true with the
        // dialog never clicked still gives true, while startCalled stays false, so startApp() can
        // still run its SDK setup later.
        appStarted = canStartByAdClickCause || isClickedPrivacyDialogBtn;

        // Runs on every init regardless of appStarted, unlike the main-process setup, which waits
        // for startApp().
        initQdas();

        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(
                    getClass().getSimpleName(),
                    "init:"
                            + " isClickedPrivacyDialogBtn=" + isClickedPrivacyDialogBtn
                            + " canStartByClickCause="      + canStartByAdClickCause
            );
        }
    }

    private void initQdas() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(getClass().getSimpleName(), "makeQDASSafeMode: []");
        }
        // Passes two false flags and a trailing true, unlike initBasic in initStatistics, though
        // both use the same keys and channel.
        StatHelper.init(
                this.context, false, false,
                AppHelper.getSecondaryKey(),
                AppHelper.getUmengKey(),
                StatusBarUtils.getChannel(this.context, false),
                StatType.fromValue("umeng"),
                true
        );
    }

    // ─────────────────────────── SP 读写 ───────────────────────────

    /** 是否已点击过隐私弹框按钮。 */
    private boolean isPrivacyDialogClicked() {
        // PreferenceUtils returns the default true when the key is absent, so this reads false
        // until some code stores false under the key; the cast expects a Boolean value.
        return !(Boolean) PreferenceUtils.get(
                this.context, KEY_IS_FIRST_CHECK_PRIVACY_DIALOG_SHOW, true
        );
    }

    /** 读取广告点击原因标记，默认 false（未点击）。 */
    public boolean readAdClickCause() {
        return this.context.getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE
        ).getBoolean(SP_KEY_IS_AD_CLICK, false);
    }

    /** 是否已有广告点击原因记录（即是否曾调用过 loadClickCause）。 */
    private boolean hasAdClickRecord() {
        // contains() separates "never answered" from a cached false, which readAdClickCause alone
        // cannot do, since it also returns false for a missing key.
        return this.context.getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE
        ).contains(SP_KEY_IS_AD_CLICK);
    }

    // ─────────────────────────── 状态读取 ───────────────────────────

    /** 获取单例。 */
    public static AppStartManager getInstance() {
        return INSTANCE;
    }

    /** App 是否已启动。 */
    public boolean isStarted() {
        return appStarted;
    }

    // ─────────────────────────── 启动入口 ─────────────────────────────

    /**
     * App 正式启动。
     *
     * 本方法：
     *   1. 防止重复初始化（startCalled 标志）
     *   2. 标记 appStarted = true
     *   3. 在主进程初始化 SDK（统计 / Holmes 等）
     *   4. 上报广告点击原因
     */
    public void startApp() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(getClass().getSimpleName(), "startApp: []");
        }
        // startCalled is only ever set to true in this class, so any later call only logs and
        // returns, and the SDK setup and ad_click_cause event are not repeated.
        if (startCalled) {
            return;
        }
        startCalled = true;
        appStarted = true;
        // The process check happens inside, so a call from a secondary process still sets both
        // flags but initializes no SDKs.
        initSdksIfMainProcess();
        // Reports the cached flag as the text "true" or "false"; with no cached answer yet, it
        // reports "false".
        StatHelper.trackEvent(
                "ad_click_cause",
                String.valueOf(readAdClickCause())
        );
    }

    // ─────────────────────────── 隐私弹框 ─────────────────────────────

    /**
     * 检查隐私弹框是否需要展示。
     *
     *   - 有记录 + 为广告点击 → 执行 negativeAction
     *   - 有记录 + 非广告点击 → 执行 positiveAction
     *   - 无记录 → 向服务端查询广告点击原因并缓存结果；
     *     为广告点击时先 startApp 再在主线程执行 negativeAction，
     *     否则在主线程执行 positiveAction
     *
     * @param positiveAction 非广告点击时执行
     * @param negativeAction 广告点击时执行
     */
    public void checkPrivacyDialog(Runnable positiveAction,
                                   Runnable negativeAction) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(getClass().getSimpleName(), "checkNeedShowPrivacyDialog: ");
        }
        // Cached path: runs the chosen action synchronously on the caller's thread and makes no
        // network call.
        if (hasAdClickRecord()) {
            if (readAdClickCause()) {
                negativeAction.run();
            } else {
                positiveAction.run();
            }
            return;
        }
        // Every failure on the query path, such as an empty OAID, a network error or unparseable
        // JSON, arrives here as false and leads to positiveAction. Only a successful parse is
        // cached, so after a failure the next call queries again.
        loadPrivacyConfigFromServer((state, exception, result) -> {
            if (result) {
                // startApp() runs before negativeAction inside the same posted task, so the action
                // sees appStarted already true.
                HandlerUtils.post(() -> startAppThen(negativeAction));
            } else {
                HandlerUtils.post(positiveAction);
            }
        });
    }

    private void startAppThen(Runnable action) {
        startApp();
        action.run();
    }

    // ─────────────────────────── 网络请求 ─────────────────────────────

    /**
     * 向服务器查询广告点击原因（隐私合规检查用）。
     *
     *   - 先调用 loadOAID 获取 OAID，OAID 为空时回调 false
     *   - OAID 可用时带上 OAID 请求服务端
     *
     * 结果由 loadClickCause 持久化到 SP（SP_KEY_IS_AD_CLICK），供下次快速判断。
     */
    private void loadPrivacyConfigFromServer(ResultCallback<Boolean> resultCallback) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("AppStartManager", "loadPrivacyConfigFromServer: []");
        }
        loadOaid((state, exception, oaid) -> {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(
                        "AppStartManager",
                        "loadPrivacyConfigFromServer: loadOAID=" + oaid
                );
            }
            // A timeout (null OAID) and an empty string from the SDK both take the false branch
            // without any network request.
            if (!TextUtils.isEmpty(oaid)) {
                loadClickCause(oaid, resultCallback);
            } else {
                resultCallback.onResult(-1, null, false);
            }
        });
    }

    private void loadOaid(ResultCallback<String> resultCallback) {
        // A call made while a lookup is in flight queues its callback, which receives the same
        // result once that lookup finishes or times out.
        if (this.oaidLoading) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("AppStartManager", "loadOAID: executing return");
            }
            if (resultCallback != null) {
                synchronized (pendingOaidCallbacks) {
                    pendingOaidCallbacks.add(resultCallback);
                }
            }
            return;
        }
        // Set before the timeout and the SDK request, so calls arriving meanwhile queue in
        // pendingOaidCallbacks instead of starting a second lookup.
        this.oaidLoading = true;
        // A fresh main-looper handler per lookup lets removeCallbacksAndMessages(null) below
        // cancel only this lookup's timeout.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // 超时 3 秒后以空 OAID 回调
        mainHandler.postDelayed(
                () -> {
                    // The timeout and the SDK result both run on the main looper, and whichever
                    // runs first clears oaidLoading. The later one therefore returns here, unless
                    // a newer lookup has set the flag again.
                    if (!this.oaidLoading) {
                        return;
                    }
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.debug("AppStartManager", "loadOAID: out of time");
                    }
                    this.oaidLoading = false;
                    if (resultCallback != null) {
                        // Timeout result: state 0 with a null OAID, which
                        // loadPrivacyConfigFromServer treats as empty.
                        resultCallback.onResult(0, null, null);
                    }
                    // oaidLoading is already cleared, so a queued callback that calls loadOaid
                    // again starts a new lookup rather than queueing.
                    deliverPendingOaid(null);
                },
                3000L
        );
        // The SDK result is reposted to mainHandler so that it runs on the same looper as the
        // timeout task and the two never overlap.
        QosSdk.getDeviceIdsAsync(this.context, IdFeature.ALL_OPTS,
                deviceIdInfo -> mainHandler.post(() -> {
                    if (!this.oaidLoading) {
                        return;
                    }
                    String oaid = deviceIdInfo.getOAID();
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.debug("AppStartManager", "loadOAID: OAID=" + oaid);
                    }
                    this.oaidLoading = false;
                    // Drops the 3000 ms timeout still pending on this handler, so it cannot
                    // deliver a second answer.
                    mainHandler.removeCallbacksAndMessages(null);
                    if (resultCallback != null) {
                        resultCallback.onResult(0, null, oaid);
                    }
                    deliverPendingOaid(oaid);
                }));
    }

    private void deliverPendingOaid(String oaid) {
        List<ResultCallback<String>> pending;
        synchronized (pendingOaidCallbacks) {
            // Copies and clears under the lock, then calls back outside it, so a callback that
            // re-enters loadOaid never waits on this lock.
            pending = new ArrayList<>(pendingOaidCallbacks);
            pendingOaidCallbacks.clear();
        }
        for (ResultCallback<String> callback : pending) {
            callback.onResult(0, null, oaid);
        }
    }

    /**
     * Reports back through callback: state 0 with the parsed flag after caching it, or state -1
     * with false on a network or parse failure.
     */
    private void loadClickCause(String oaid, ResultCallback<Boolean> callback) {
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("api.example")
                .addPathSegments("ad/click")
                .addQueryParameter("oaid", oaid)
                .addQueryParameter("pkg", this.context.getPackageName())
                .build();

        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("AppStartManager", "loadClickCause: [url]" + url);
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once; OkHttp invokes onFailure or onResponse later on one of its
        // worker threads.
        getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (LogUtils.isDebugEnabled()) {
                            LogUtils.debug("AppStartManager", "onFailure: [call, e]", e);
                        }
                        // Calls back straight from the worker thread and caches nothing, so the
                        // next checkPrivacyDialog queries the server again.
                        callback.onResult(-1, e, false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String responseStr;
                            // An empty string makes JSONObject throw, so a reply without a body
                            // ends in the catch below as a -1 failure.
                            if (response.body() == null) {
                                responseStr = "";
                            } else {
                                responseStr = response.body().string();
                            }
                            if (LogUtils.isDebugEnabled()) {
                                LogUtils.debug(
                                        "AppStartManager",
                                        "onResponse: [call, response] responseStr=" + responseStr
                                );
                            }
                            // Parsing runs on the worker thread before anything is posted, so a
                            // JSON error is caught below and never reaches the preference write.
                            final boolean clickResult = parseClickResult(responseStr);
                            // The preference write and the success callback share one posted task,
                            // so the flag is stored before the caller acts on it.
                            HandlerUtils.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            context
                                                    .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                                                    .edit()
                                                    .putBoolean(SP_KEY_IS_AD_CLICK, clickResult)
                                                    .apply();
                                            callback.onResult(
                                                    0, null,
                                                    clickResult ? true : false
                                            );
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            LogUtils.error("AppStartManager", e.toString());
                            // This failure path calls back from the worker thread without posting,
                            // unlike the success path.
                            callback.onResult(-1, e, false);
                        }
                    }
                });
    }

    /** 解析服务端返回的广告点击状态。 */
    private boolean parseClickResult(String responseStr) throws JSONException {
        // Worked cases: {"code":0,"data":{"state":true}} gives true; {"code":1} gives false
        // without reading data; {"code":0} with no data throws JSONException.
        JSONObject json = new JSONObject(responseStr);
        int code = json.getInt("code");
        if (code != 0) {
            return false;
        }
        JSONObject data = json.getJSONObject("data");
        // optBoolean gives false when state is missing or cannot be read as a boolean.
        return data.optBoolean("state");
    }

    // ─────────────────────────── SDK 初始化 ──────────────────────────

    void initSdksIfMainProcess() {
        String packageName = this.context.getPackageName();
        String processName = getProcessName();
        // A null process name never equals the package name, so in that case SDK setup is skipped,
        // just as it is in any secondary process.
        if (TextUtils.equals(packageName, processName)) {
            initMainProcessSdks();
        }
    }

    /**
     * 获取当前进程名（API 28 起由系统给出，更早的版本读取 /proc/[pid]/cmdline）。
     * 用于区分主进程与子进程。
     */
    public static String getProcessName() {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        try {
            File cmdlineFile = new File(
                    "/proc/" + android.os.Process.myPid() + "/" + "cmdline"
            );
            BufferedReader reader = new BufferedReader(new FileReader(cmdlineFile));
            // cmdline is NUL-separated, and readLine stops only at a newline. trim() strips the
            // trailing NUL bytes because they sort below the space character. An empty file makes
            // readLine return null, which the catch turns into a null result.
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 主进程才需要初始化的 SDK。 */
    private void initMainProcessSdks() {
        // Runs in this order: statistics first, then Holmes, then the application's own services.
        initStatistics();
        initHolmes();
        CrazyIdiomApplication.getInstance().initServices();
    }

    private void initStatistics() {
        StatHelper.initBasic(
                this.context, false,
                AppHelper.getSecondaryKey(),
                AppHelper.getUmengKey(),
                StatusBarUtils.getChannel(this.context, false)
        );
    }

    private void initHolmes() {
        HolmesConfig holmesConfig = new HolmesConfig();
        holmesConfig.mDebugMode = false;
        holmesConfig.mEnableLog = false;
        holmesConfig.mAppkey    = AppHelper.getSecondaryKey();
        holmesConfig.mChannel   = StatusBarUtils.getChannel(this.context, false);
        HolmesSdk.init(this.context, holmesConfig);
    }

    // ─────────────────────────── HTTP Client ─────────────────────────

    private OkHttpClient getHttpClient() {
        if (this.httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Each attempt waits up to 3 s to connect and up to 3 s between reads.
            // RetryInterceptor, constructed with 2, is added ahead of the logging interceptor.
            builder.connectTimeout(3L, TimeUnit.SECONDS);
            builder.readTimeout(3L, TimeUnit.SECONDS);
            builder.addInterceptor(new RetryInterceptor(2));
            // Created without a level, HttpLoggingInterceptor defaults to Level.NONE and logs
            // nothing.
            builder.addInterceptor(new HttpLoggingInterceptor());
            this.httpClient = builder.build();
        }
        return this.httpClient;
    }
}
