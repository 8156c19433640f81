/*
 * Installs a process-wide uncaught exception handler that turns crashes, and caught exceptions
 * reported on purpose, into saved reports. It then decides whether the process keeps running. Both
 * uncaughtException and reportCaughtExceptionWithLimit fetch a shared device-info map that is
 * filled lazily, pick a numeric crash type and call sendCrashReport. That method merges the
 * per-report fields into the map, renders it as text and JSON, and passes both to the delegate's
 * saveReport. init must run first, because it sets the context, the delegate and the fallback
 * handler. In debug builds reported throwables go on to that fallback handler; in release builds
 * the crash type decides between killing the process, forwarding, or carrying on.
 */
package fenvinix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.IntParser;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PackageUtils;
import com.qihoo.utils.RandomUtils;
import com.qihoo.utils.StatusBarUtils;
import com.qihoo.utils.TimingUtils;
import com.qihoo.utils.thread.BackgroundExecutors;
import com.qihoo.utils.thread.NamedThread;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String tag = "CrashHandler";

    /**
     * Shared formatter with millisecond precision, used for the Date, lastModifyTime and
     * CrashLastModifyTime fields.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS");
    public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private Context context;
    private ExceptionFilter filter;
    private CrashHandlerDelegate delegate;

    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Device and build fields are filled once by getDeviceInfo, and sendCrashReport also writes
     * each report's fields into this same map, so its entries persist from one report to the next;
     * every write to it happens while holding the map's monitor.
     */
    private LinkedHashMap<String, Object> deviceInfo = new LinkedHashMap<String, Object>();
    /**
     * Counts caught exceptions that passed sampling and the active-crash check; only the first
     * three of them get reports and stored traces.
     */
    private AtomicInteger tryCatchCount = new AtomicInteger(0);
    /**
     * Set when a real crash begins and not cleared by this class; while it is true,
     * reportCaughtExceptionWithLimit drops new caught exceptions.
     */
    public AtomicBoolean handlingCrash = new AtomicBoolean(false);
    /**
     * Holds the stack traces of caught exceptions, keyed by their count from 1 to 3, which are
     * attached to later caught reports as trycatch_N fields.
     */
    private ConcurrentHashMap<Integer, String> stackTraces = new ConcurrentHashMap<Integer, String>();

    /**
     * Private so that the only instance is the one built in SingletonHolder.
     */
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Installs this handler as the default one. The handler it replaces (or, if none, one that
     * logs) becomes defaultHandler, to which crashes are forwarded after they are recorded.
     */
    public void init(Context context, CrashHandlerDelegate delegate) {
        // Keeps the application context, so the handler does not hold on to an activity or service
        // context for the life of the process.
        this.context = context.getApplicationContext();
        this.delegate = delegate;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A repeated init leaves defaultHandler alone, so this handler never becomes its own
        // fallback; context and delegate are still replaced.
        if (current != this) {
            defaultHandler = current != null ? current : (t, e) -> Log.e(tag, "uncaught in " + t.getName(), e);
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }


    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization runs that creation once even when callers are concurrent.
     */
    private static class SingletonHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    /* system-thread failures that are only reported as caught exceptions instead of crashing */
    private boolean isIgnorableSystemThrowable(Throwable ex , String stackTrace) {
        // A null message becomes an empty string, so startsWith and contains can run without a
        // null check.
        String exceptionMsg = ex.getMessage() == null ? "" : ex.getMessage();
        Throwable cause = ex.getCause() == null ? new Throwable() : ex.getCause();

        boolean canIgnore = false;
        // Matches a finalizer timeout, which is a TimeoutException whose message starts with a
        // platform or core package, contains '.finalize() timed out after', and whose trace
        // includes the finalizer daemon's run method.
        canIgnore |= ex instanceof TimeoutException && (exceptionMsg.startsWith("android.") || exceptionMsg.startsWith("com.android.") || exceptionMsg.startsWith("java.")) && exceptionMsg.contains(".finalize() timed out after") && stackTrace.contains("java.lang.Daemons$FinalizerDaemon.run") ? true:false;

        // Matches a failure to parcel a recycled bitmap that was raised on the theme service
        // thread whose run method appears in the trace.
        canIgnore |= ex instanceof IllegalStateException && exceptionMsg.equals("Can't parcel a recycled bitmap") && stackTrace.contains("miui.content.res.ThemeRuntimeManager$ThemeServiceThread.run");

        return canIgnore;
    }

    /**
     * Recognises crashes raised inside framework calls by matching exception type, message
     * fragments and frames in the trace. A true result only keeps isOldCrash at 1 in
     * uncaughtException, so such a crash is reported as reInstall or pluginReInstall rather than
     * crash or plugin, and in release builds it kills the process instead of forwarding.
     */
    private boolean isKnownSystemCrash(Throwable ex , String stackTrace) {
        // Exceptions rethrown by the checking thread pool executor are unwrapped, so the rules
        // test the exception returned by getOriginal.
        if(ex instanceof BackgroundExecutors.CheckAndThrowThreadPoolExecutorException){
            ex = ((BackgroundExecutors.CheckAndThrowThreadPoolExecutorException)ex).getOriginal();
        }
        String exceptionMsg = ex.getMessage() == null ? "" : ex.getMessage();
        // A missing cause is replaced by a bare Throwable, so instanceof tests on cause and
        // causeCause fail and their messages read as empty instead of throwing on null.
        Throwable cause = ex.getCause() == null ? new Throwable() : ex.getCause();
        String causeMsg = cause.getMessage() == null ? "" : cause.getMessage();

        Throwable causeCause = cause.getCause() == null ? new Throwable() : cause.getCause();
        String causeCauseMsg = causeCause.getMessage() == null ? "" : causeCause.getMessage();

        boolean canIgnore = false;
        // A dead package manager shows up either directly with a DeadObjectException cause or
        // wrapped one level deeper, and the next rule covers the second shape.
        canIgnore |= ex instanceof RuntimeException && exceptionMsg.contains("Package manager has died") && cause instanceof DeadObjectException ? true:false;
        canIgnore |= ex instanceof RuntimeException && cause instanceof RuntimeException && causeMsg.contains("Package manager has died") && causeCause instanceof DeadObjectException ? true:false;
        // Service start failures can appear as the crash itself or as its cause, and the broader
        // 'process is bad' text also matches messages that lack 'Service'.
        canIgnore |= ex instanceof RuntimeException && cause instanceof SecurityException && causeMsg.contains("Service process is bad") && stackTrace.contains("android.content.ContextWrapper.startService") ? true:false;
        canIgnore |= ex instanceof SecurityException && exceptionMsg.contains("Service process is bad")  && stackTrace.contains("android.content.ContextWrapper.startService") ? true:false;
        canIgnore |= ex instanceof RuntimeException && cause instanceof SecurityException && causeMsg.contains("process is bad") && stackTrace.contains("android.content.ContextWrapper.startService") ? true:false;
        // These rules cover binder replies that rethrow a NullPointerException through
        // Parcel.readException, each tied to one calling framework method.
        canIgnore |= ex instanceof RuntimeException && cause instanceof NullPointerException && stackTrace.contains("android.os.Parcel.readException") && stackTrace.contains("android.content.ContextWrapper.startService") ? true:false;
        canIgnore |= ex instanceof NullPointerException && stackTrace.contains("android.os.Parcel.readException") && stackTrace.contains("android.content.ContextWrapper.bindService") ? true:false;
        canIgnore |= ex instanceof NullPointerException && stackTrace.contains("android.os.Parcel.readException") && stackTrace.contains("android.app.Service.stopSelf") ? true:false;
        canIgnore |= ex instanceof NullPointerException && stackTrace.contains("android.os.Parcel.readException") && stackTrace.contains("android.app.AlarmManager.set") ? true:false;
        canIgnore |= ex instanceof NullPointerException && stackTrace.contains("android.os.Parcel.readException") && stackTrace.contains("android.app.ActivityThread.completeRemoveProvider") ? true:false;

        // Covers a receiver registration rejected for an unknown caller, either as the direct
        // cause or one level deeper.
        canIgnore |= ex instanceof RuntimeException && cause instanceof SecurityException && causeMsg.contains("Unable to find app for caller") && stackTrace.contains("android.os.Parcel.readException") && stackTrace.contains("android.content.ContextWrapper.registerReceiver") ? true:false;
        canIgnore |= ex instanceof RuntimeException && cause instanceof RuntimeException && causeCause instanceof SecurityException && causeCauseMsg.contains("Unable to find app for caller") && stackTrace.contains("android.os.Parcel.readException") && stackTrace.contains("android.content.ContextWrapper.registerReceiver") ? true:false;
        // RemoteServiceException is matched by its class name string, and both bad-notification
        // variants must come through the main looper's message handler in ActivityThread.
        canIgnore |= ex.getClass().getName().equals("android.app.RemoteServiceException") && exceptionMsg.contains("Bad notification posted from package") && exceptionMsg.contains("Couldn't expand RemoteViews for") && stackTrace.contains("android.app.ActivityThread$H.handleMessage") ? true:false;
        canIgnore |= ex.getClass().getName().equals("android.app.RemoteServiceException") && exceptionMsg.contains("Bad notification posted from package") && exceptionMsg.contains("Couldn't create icon") && stackTrace.contains("android.app.ActivityThread$H.handleMessage") ? true:false;

        canIgnore |= ex instanceof RuntimeException && cause instanceof NullPointerException && stackTrace.contains("android.os.Parcel.readException") && stackTrace.contains("android.app.NotificationManager.notify") ? true:false;
        // Applies only on SDK level 15: a NullPointerException, direct or as the cause, while a
        // notification's click intent is being written to a parcel.
        canIgnore |= Build.VERSION.SDK_INT == 15 && (ex instanceof NullPointerException || cause instanceof NullPointerException) && stackTrace.contains("android.widget.RemoteViews$SetOnClickPendingIntent.writeToParcel") && stackTrace.contains("android.app.Notification.writeToParcel") ? true:false;

        canIgnore |= ex instanceof RuntimeException && cause instanceof ClassNotFoundException && exceptionMsg.contains("Unable to get provider") && stackTrace.contains("android.app.ActivityThread.installProvider") ? true:false;

        // startsWith pins the head of the trace: the class name followed directly by the first
        // frame means the exception had no message, so 'java.lang.NullPointerException: x'
        // followed by the same frame does not match; the second of these rules is the one variant
        // that has a fixed message.
        canIgnore |= ex instanceof NullPointerException && stackTrace.startsWith(NullPointerException.class.getName()+"\n\tat android.app.ActivityThread.handleStopActivity") ? true:false;
        canIgnore |= ex instanceof NullPointerException && stackTrace.startsWith(NullPointerException.class.getName()+": Attempt to read from field 'android.app.Activity android.app.ActivityThread$ActivityClientRecord.activity' on a null object reference\n\tat android.app.ActivityThread.handleStopActivity") ? true:false;
        canIgnore |= ex instanceof NullPointerException && stackTrace.startsWith(NullPointerException.class.getName()+"\n\tat android.app.ActivityThread.handleResumeActivity") ? true:false;
        canIgnore |= ex instanceof NullPointerException && stackTrace.startsWith(NullPointerException.class.getName()+"\n\tat android.app.ActivityThread.handleTrimMemory") ? true:false;

        // Covers duplicate receiver registration across uids or pids, matched directly, as the
        // cause, or for uids two levels deep.
        canIgnore |= ex instanceof IllegalArgumentException && exceptionMsg.contains("Receiver requested to register for uid") && exceptionMsg.contains("was previously registered for uid") ? true:false;
        canIgnore |= ex instanceof RuntimeException && cause instanceof IllegalArgumentException && causeMsg.contains("Receiver requested to register for uid") && causeMsg.contains("was previously registered for uid") ? true:false;
        canIgnore |= ex instanceof IllegalArgumentException && exceptionMsg.contains("Receiver requested to register for pid") && exceptionMsg.contains("was previously registered for pid") ? true:false;
        canIgnore |= ex instanceof RuntimeException && cause instanceof IllegalArgumentException && causeMsg.contains("Receiver requested to register for pid") && causeMsg.contains("was previously registered for pid") ? true:false;

        canIgnore |= ex instanceof RuntimeException && cause instanceof RuntimeException && causeCause instanceof IllegalArgumentException && causeCauseMsg.contains("Receiver requested to register for uid") && causeCauseMsg.contains("was previously registered for uid") ? true:false;
        canIgnore |= ex instanceof RuntimeException && cause instanceof SecurityException && causeMsg.contains("Given caller package") && causeMsg.contains("is not running in process") && stackTrace.contains("android.content.ContextWrapper.registerReceiver") ? true:false;
        // Covers alarm scheduling denied when application info is read across users, either
        // directly or as the cause.
        canIgnore |= ex instanceof SecurityException && exceptionMsg.contains("get application info: Neither user")  && exceptionMsg.contains("nor current process has android.permission.INTERACT_ACROSS_USERS") && stackTrace.contains("android.app.AlarmManager.set") ? true:false;
        canIgnore |= ex instanceof RuntimeException && cause instanceof SecurityException && causeMsg.contains("get application info: Neither user")  && causeMsg.contains("nor current process has android.permission.INTERACT_ACROSS_USERS") && stackTrace.contains("android.app.AlarmManager.set") ? true:false;
        // For the one manufacturer and the SDK levels 21 and 22 tested here, a null String inside
        // the media session legacy helper returns true at once, whatever the earlier rules gave.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)
                && ex instanceof NullPointerException && exceptionMsg.contains("Attempt to read from field 'char[] java.lang.String.value' on a null object reference")
                && stackTrace.contains("android.media.session.MediaSessionLegacyHelper.getHelper")) {
            return true;
        }

        return canIgnore;
    }

    /**
     * A veto supplied by the caller and checked first in uncaughtException; returning true drops
     * the crash with no report, no forwarding and no kill.
     */
    public interface ExceptionFilter {
        public boolean shouldIgnore(Throwable throwable, String stackTraceStr);
    }

    /**
     * Passes the throwable to the saved fallback handler only in debug builds and returns whether
     * it did; release builds leave the decision to handleAfterReport.
     */
    private boolean forwardToDefaultHandler(Thread thread, Throwable ex) {
        boolean isForward = LogUtils.isDebug();
        if (isForward) {
            defaultHandler.uncaughtException(thread, ex);
        }

        return isForward;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        // The trace is rendered once and reused by every matching rule and by the report.
        String stackTraceStr = Log.getStackTraceString(throwable);

        if (filter != null && filter.shouldIgnore(throwable, stackTraceStr)) {
            return;
        }

        if (isIgnorableSystemThrowable(throwable, stackTraceStr)) {
            // Ignorable system failures are still recorded, as a caught report of type 1, and the
            // handler then returns instead of taking the crash path.
            reportCaughtException(throwable, "uncaughtException isCanIgnoreSystemThrowable");
            return;
        }

        LogUtils.assertTrue(throwable != null);
        if (throwable == null) {
            LogUtils.d(tag, "uncaughtException() " + tryCatchCount.get(), new RuntimeException());
            return;
        }

        LogUtils.d(tag, "uncaughtException() " + tryCatchCount.get(), throwable);
        // From here on caught exceptions are no longer reported, and the delegate is told before
        // any slow report work starts.
        handlingCrash.set(true);
        delegate.onCrashStart();

        LinkedHashMap<String, Object> deviceInfo = getDeviceInfo();
        // stays 1 unless the installed package matches the running build
        int isOldCrash = 1;

        int crashVersionCode = 0;
        String crashVersionName = null;
        String crashInstallPath = null;
        // Reads the archive at the recorded install path; a failure or a null result leaves
        // crashVersionCode at 0, and that alone keeps isOldCrash at 1.
        try {
            String deviceInstallPath = String.valueOf(deviceInfo.get("InstallPath"));
            PackageInfo packageInfo = ContextHolder.getHostContext().getPackageManager().getPackageArchiveInfo(deviceInstallPath, 0);
            if (packageInfo != null) {
                crashVersionCode = packageInfo.versionCode;
                crashVersionName = packageInfo.versionName;
                crashInstallPath = PackageUtils.getAppSourceDir();
            }
        } catch (Throwable e) {

        }

        // The crash counts as current only when all of these hold: the archive, recorded and
        // delegate version codes agree, the live source dir equals the recorded install path,
        // assets and both process names are present, and isKnownSystemCrash does not match.
        // Version codes are compared as strings because the map holds plain Objects.
        if (crashVersionCode != 0
                && String.valueOf(crashVersionCode).equals(String.valueOf(deviceInfo.get("VersionCode")))
                && crashVersionCode == delegate.getVersionCode()
                && !TextUtils.isEmpty(crashInstallPath)
                && crashInstallPath.equals(String.valueOf(deviceInfo.get("InstallPath")))
                && delegate.getAssets() != null
                && deviceInfo.get("ProcessName") != null
                && AppStartManager.getProcessName() != null
                && !isKnownSystemCrash(throwable, stackTraceStr)) {
            isOldCrash = 0;
        }

        // Type codes follow getReportType: plugin mode gives 3 (plugin) or 4 (pluginReInstall),
        // otherwise 0 (crash) or 2 (reInstall); for example, a non-plugin crash that passes every
        // check has isOldCrash 0 and so type 0.
        int crashType = 0;
        if (delegate.isPluginMode()) {
            crashType = (isOldCrash != 0) ? 4 : 3;
        } else {
            crashType = (isOldCrash != 0) ? 2 : 0;
        }

        sendCrashReport(deviceInfo, thread, throwable, stackTraceStr, crashType, null, crashVersionCode, crashVersionName, crashInstallPath);

        // In debug builds handleAfterReport did nothing, so this call is where the crash reaches
        // the fallback handler; in release builds it does nothing.
        forwardToDefaultHandler(thread, throwable);
    }

    /**
     * A percentage of 100 turns sampling off.
     */
    public void reportCaughtException(Throwable throwable, String msg) {
        reportCaughtExceptionWithLimit(throwable, msg, 100);
    }

    /**
     * Reports a caught exception without ending the process. The checks run in order: null,
     * sampling (release only), an active crash, then the cap of three reports. Traces and reports
     * exist only for counts 1 to 3, while logging and debug forwarding still happen after the cap.
     */
    public void reportCaughtExceptionWithLimit(Throwable throwable, String msg, int caughtExceptionPercentage) {
        LogUtils.assertTrue(throwable != null);

        if (throwable == null) {
            LogUtils.e(tag, "uncaughtException() " + tryCatchCount.get(), new RuntimeException());
            return;
        }

        LogUtils.e(tag, "tryCatch() " + msg, throwable);
        LogUtils.assertTrue(caughtExceptionPercentage >= 0 && caughtExceptionPercentage <= 100);
        // outside debug only the given percentage of caught exceptions is reported
        if (!LogUtils.isDebug()) {
            // When the draw is non-negative, '% 100 + 1' maps it into 1..100, and a draw of at
            // most caughtExceptionPercentage is reported; with 30, draws 1 to 30 pass and 31 to
            // 100 return here.
            if ((RandomUtils.nextInt(100) % 100 + 1 > caughtExceptionPercentage)) {
                return;
            }
        }

        if (handlingCrash.get()) {
            return;
        }

        // Incremented only after sampling and the crash check, so dropped exceptions do not use up
        // the three report slots.
        tryCatchCount.incrementAndGet();

        String stackTraceStr = Log.getStackTraceString(throwable);

        LogUtils.d(tag, "tryCatch() " + tryCatchCount.get() + " " + stackTraceStr);

        // The fourth and later exceptions keep neither a trace nor a report, but the counter still
        // grows and shows in the tryCatchCount field of any later crash report.
        if (throwable != null && tryCatchCount.get() <= 3) {
            stackTraces.put(tryCatchCount.get(), stackTraceStr);
        }

        if (tryCatchCount.get() <= 3) {
            LinkedHashMap<String, Object> deviceInfo = getDeviceInfo();
            // Unlike the crash path, the version code, name and install path come straight from
            // the recorded device info, with the code parsed back from its string form.
            int crashVersionCode = IntParser.parseDecimal(String.valueOf(deviceInfo.get("VersionCode")));
            String crashVersionName = String.valueOf(deviceInfo.get("VersionName"));
            String crashInstallPath = String.valueOf(deviceInfo.get("InstallPath"));
            // Type 1 (tryCatch) with the caller's message as extraInfo; handleAfterReport lets the
            // process keep running for this type.
            sendCrashReport(deviceInfo, Thread.currentThread(), throwable, stackTraceStr, 1, msg, crashVersionCode, crashVersionName, crashInstallPath);
        }

        forwardToDefaultHandler(Thread.currentThread(), throwable);
    }

    /**
     * Fills the shared map on first use and returns that same map afterwards, so later calls see
     * the same device fields plus whatever earlier reports merged in; the empty check is repeated
     * inside the lock so that two first callers fill it only once.
     */
    private LinkedHashMap<String, Object> getDeviceInfo() {
        if (deviceInfo.isEmpty()) {
            synchronized (deviceInfo) {
                if (deviceInfo.isEmpty()) {
                    // The install path is read once and reused for InstallPath and lastModifyTime,
                    // so both fields describe the same file.
                    String currentPath = PackageUtils.getAppSourceDir();
                    // Each addSplit marks, in the shared timing logger, the time spent on the step
                    // before it.
                    TimingUtils.getTimingLogger().addSplit("ApkUtils.getSelfInstallPath");
                    // LinkedHashMap keeps insertion order, which becomes the line order of the
                    // report text.
                    deviceInfo.put("AppPkgName", context.getPackageName());
                    deviceInfo.put("Debug", StatusBarUtils.isDebuggable());
                    TimingUtils.getTimingLogger().addSplit("DeviceUtils.isDebuggable");
                    deviceInfo.put("VersionCode", StatusBarUtils.getVersionCode());
                    TimingUtils.getTimingLogger().addSplit("DeviceUtils.getVersionCode");
                    deviceInfo.put("VersionName", StatusBarUtils.getVersionName());
                    TimingUtils.getTimingLogger().addSplit("DeviceUtils.getVersionName");
                    deviceInfo.put("InstallPath", currentPath);
                    deviceInfo.put("ProcessName", AppStartManager.getProcessName());
                    TimingUtils.getTimingLogger().addSplit("ProcessUtils.getCurrentProcessName");
                    deviceInfo.put("lastModifyTime", timeFormat.format(new Date(FileUtils.getFileModifyTime(currentPath))));
                    TimingUtils.getTimingLogger().addSplit("FileUtils.getFileModifyTime");
                    deviceInfo.put("m", StatusBarUtils.getImeiMd5(context));
                    TimingUtils.getTimingLogger().addSplit("DeviceUtils.getIMEIMd5");
                    deviceInfo.put("m2", StatusBarUtils.getImei2(context));
                    TimingUtils.getTimingLogger().addSplit("DeviceUtils.getIMEI2");
                    deviceInfo.put("BuildId", delegate.getBuildId());
                    TimingUtils.getTimingLogger().addSplit("crashHandlerDelegate.getBuildId");
                    // Build fields are keyed by the names of the system properties they come from.
                    deviceInfo.put("ro.product.board", Build.BOARD);
                    deviceInfo.put("ro.bootloader", Build.BOOTLOADER);
                    deviceInfo.put("ro.product.brand", Build.BRAND);
                    deviceInfo.put("ro.product.cpu.abi", Build.CPU_ABI);
                    deviceInfo.put("ro.product.cpu.abi2", Build.CPU_ABI2);
                    deviceInfo.put("ro.product.device", Build.DEVICE);
                    deviceInfo.put("ro.build.display.id", Build.DISPLAY);
                    deviceInfo.put("ro.build.fingerprint", Build.FINGERPRINT);
                    deviceInfo.put("ro.hardware", Build.HARDWARE);
                    deviceInfo.put("ro.build.host", Build.HOST);
                    deviceInfo.put("ro.build.id", Build.ID);
                    deviceInfo.put("ro.product.manufacturer", Build.MANUFACTURER);
                    deviceInfo.put("ro.product.model", Build.MODEL);
                    deviceInfo.put("ro.product.name", Build.PRODUCT);
                    deviceInfo.put("gsm.version.baseband", Build.getRadioVersion());
                    deviceInfo.put("ro.build.tags", Build.TAGS);
                    deviceInfo.put("ro.build.type", Build.TYPE);
                    deviceInfo.put("ro.build.user", Build.USER);
                    deviceInfo.put("ro.build.version.codename", Build.VERSION.CODENAME);
                    deviceInfo.put("ro.build.version.incremental", Build.VERSION.INCREMENTAL);
                    deviceInfo.put("ro.build.version.release", Build.VERSION.RELEASE);
                    deviceInfo.put("ro.build.version.sdk", Build.VERSION.SDK_INT);
                }
            }
        }
        return deviceInfo;
    }

    /**
     * Builds and saves one report, then applies the post-report action. The per-report map is
     * built outside the lock. Merging it, the crash version fields, the file time and the
     * signature hash into the shared map, and rendering the map, all happen under the map's lock,
     * so concurrent reports cannot mix their fields in one rendering.
     */
    public void sendCrashReport(final LinkedHashMap<String, Object> deviceInfo, Thread thread, final Throwable throwable, final String stackTraceStr, final int crashType, String crashCaughtExtraInfo, final int crashVersionCode, final String crashVersionName, final String crashInstallPath) {
        Map<String, Object> infoMap = buildReportMap(crashType, crashCaughtExtraInfo);

        final Pair<String, JSONObject> builtInfo;
        synchronized (deviceInfo) {
            deviceInfo.putAll(infoMap);
            // These overwrite the previous report's values, but fields that only some reports set,
            // such as extraInfo or trycatch_N, remain from earlier reports.
            deviceInfo.put("CrashVersionCode", crashVersionCode);
            deviceInfo.put("CrashVersionName", crashVersionName);
            deviceInfo.put("CrashInstallPath", crashInstallPath);

            // Uses crashInstallPath, which on the crash path comes from the live source dir and
            // can differ from InstallPath.
            deviceInfo.put("CrashLastModifyTime", timeFormat.format(new Date(FileUtils.getFileModifyTime(crashInstallPath))));
            deviceInfo.put("Signatures", PackageUtils.getSignatureHash(context.getPackageName()));

            builtInfo = buildReportText(deviceInfo, throwable, stackTraceStr);
        }
        // Decided from the trace text, so an OutOfMemoryError anywhere in the cause chain counts.
        final boolean isOutOfMemory = isOutOfMemory(stackTraceStr);
        dispatchExceptionInfo(thread, builtInfo.first, stackTraceStr, builtInfo.second, isOutOfMemory, crashType);
        handleAfterReport(crashType, thread, throwable);
    }

    /**
     * Does nothing for a null throwable or in debug builds. In release builds type 0 forwards when
     * the delegate allows it and otherwise kills the process, types 2, 3 and 4 kill, types 1 and 5
     * let execution continue, and any other value forwards.
     */
    private void handleAfterReport(int crashType, Thread thread, Throwable throwable) {
        if (throwable == null) {
            return;
        }

        if (LogUtils.isDebug()) {
            return;
        }

        switch (crashType) {
            case 0:
                if (delegate.isForwardEnabled()) {
                    defaultHandler.uncaughtException(thread, throwable);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
            case 2:
            case 3:
            case 4:
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case 5:
                break;
            case 1:
                break;
            default:
                defaultHandler.uncaughtException(thread, throwable);
                break;
        }
    }

    /**
     * Runs the delegate's saveReport and catches and prints any Exception from it, so a failing
     * save does not end the reporting path.
     */
    private void dispatchExceptionInfo(Thread thread, final String title, final String exceptionInfo, final JSONObject jsonObject, final boolean isOutOfMemory, final int crashType) {
        LogUtils.d(tag, "handleExceptionInfo() begin " + crashType);
        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(tag, "handleExceptionInfo() asyc middle ");
                    delegate.saveReport(context, title, exceptionInfo, jsonObject, isOutOfMemory, crashType);
                } catch (Exception e) {
                    LogUtils.d(tag, "handleExceptionInfo() asyc exception ");
                    e.printStackTrace();
                } finally {
                    LogUtils.d(tag, "handleExceptionInfo() asyc countDown " + crashType);
                }
            }
        };

        // caught exceptions on the main thread are saved on a separate thread
        if (crashType == 1 && HandlerUtils.getMainThreadId() == HandlerUtils.getCurrentThreadId()) {
            NamedThread uiThread = NamedThread.create("CrashHandler-handleExceptionInfo", uiRunnable);
            uiThread.start();
        } else {
            // Crash reports, and caught exceptions off the main thread, are saved inline, so a
            // crash's report is written before handleAfterReport kills or forwards.
            uiRunnable.run();
        }
    }

    private boolean isOutOfMemory(String stackTrace) {
        return stackTrace.contains("java.lang.OutOfMemoryError");
    }

    /**
     * Renders the map twice: as 'key:value' lines in insertion order and as a JSON object with the
     * same keys. The text ends with a separator heading without the trace itself, which goes to
     * saveReport separately and into the JSON.
     */
    private Pair<String, JSONObject> buildReportText(LinkedHashMap<String, Object> deviceInfo, Throwable ex, String stackTraceStr) {

        JSONObject jsonObject = new JSONObject();

        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> stringObjectEntry : deviceInfo.entrySet()) {
                String key = stringObjectEntry.getKey();
                Object value = stringObjectEntry.getValue();
                builder.append(key + ":" + value + "\n");

                jsonObject.put(key, value);
            }

            // The localized message may be null, and org.json's put removes the key for a null
            // value, so the field is then absent.
            jsonObject.put("exception_message", ex.getLocalizedMessage());
            // The trace is Base64-encoded from the platform default charset; flag 2 is NO_WRAP,
            // which keeps the result on one line.
            jsonObject.put("_exception_detail", new String(Base64.encode(stackTraceStr.getBytes(), 2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        builder.append("----------------------------Exception StackTrace:\n");

        return new Pair<String, JSONObject>(builder.toString(), jsonObject);
    }

    /**
     * Builds the per-report header fields that sendCrashReport merges over the device info, and
     * the delegate may add or overwrite entries. For example, the second caught report gives type
     * 'tryCatch' and tryCatchCount 'tryCatch_2'.
     */
    private Map<String, Object> buildReportMap(int crashType, String crashCaughtExtraInfo) {
        LinkedHashMap<String, Object> headMap = new LinkedHashMap<String, Object>();
        headMap.put("type", getReportType(crashType));
        headMap.put("tryCatchCount", getReportType(crashType) + "_" + tryCatchCount.get());
        headMap.put("Date", timeFormat.format(new Date()));
        headMap.put("ProcessId", android.os.Process.myPid());
        headMap.put("ThreadId", HandlerUtils.getCurrentThreadId());
        // Milliseconds of elapsedRealtime minus LogUtils.startTime.
        headMap.put("ElapsedRealtime", SystemClock.elapsedRealtime() - LogUtils.startTime);
        headMap.put("Assets", delegate.getAssets());
        if (!TextUtils.isEmpty(crashCaughtExtraInfo)) {
            headMap.put("extraInfo", crashCaughtExtraInfo);
        }

        // Called after the fixed fields, so the delegate's entries win when keys clash.
        delegate.addExtraInfo(headMap);

        // Only caught reports carry the stored traces; once three are stored, the third caught
        // report lists trycatch_1 to trycatch_3.
        if (crashType == 1) {
            addTryCatchHistory(headMap);
        }

        return headMap;
    }

    private void addTryCatchHistory(Map<String, Object> stacktraceMap) {
        for (Map.Entry<Integer, String> entry : stackTraces.entrySet()) {
            stacktraceMap.put("trycatch_" + entry.getKey(), entry.getValue());
        }
    }

    /**
     * Maps the type code to its report label; 0 and any value not listed give 'crash'.
     */
    private String getReportType(int reportType) {
        if (reportType == 1) {
            return "tryCatch";
        } else if (reportType == 3) {
            return "plugin";
        } else if (reportType == 4) {
            return "pluginReInstall";
        } else if(reportType == 5){
            return "pluginSaveMyself";
        } else if (reportType == 2) {
            return "reInstall";
        } else {
            return "crash";
        }
    }

    /**
     * Host hooks the handler relies on. The version code and assets feed the old-crash check, and
     * getBuildId and addExtraInfo feed the report fields. onCrashStart runs before a crash is
     * reported, saveReport stores the report, and isPluginMode and isForwardEnabled choose the
     * crash type and the release-build action.
     */
    public interface CrashHandlerDelegate {
        public void addExtraInfo(LinkedHashMap<String, Object> headMap);

        public int getVersionCode();

        public AssetManager getAssets();

        public void onCrashStart();

        public String getBuildId();

        /**
         * Called on the reporting thread, or on a new thread for caught exceptions on the main
         * thread; exceptions it throws are caught and printed.
         */
        public void saveReport(Context context, String title, String exceptionInfo, JSONObject jsonObject, boolean isOutOfMemory, int crashType);

        public boolean isForwardEnabled();

        public boolean isPluginMode();
    }
}
