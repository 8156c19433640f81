package fenvinix;

import android.content.Context;
import android.content.res.AssetManager;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.StatusBarUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 应用给 CrashHandler 的委托：报告写成 files/crash/&lt;yyyyMMddHHmmss&gt;_&lt;类型&gt;.txt
 * （报告头加异常堆栈），记录完后交回系统原来的处理器。
 */
public class CrashReportDelegate implements CrashHandler.CrashHandlerDelegate {

    @Override
    public void addExtraInfo(LinkedHashMap<String, Object> headMap) {
    }

    @Override
    public int getVersionCode() {
        return StatusBarUtils.getVersionCode();
    }

    @Override
    public AssetManager getAssets() {
        return ContextHolder.getHostContext().getAssets();
    }

    @Override
    public void onCrashStart() {
        LogUtils.d("CrashReportDelegate", "crash report starts");
    }

    @Override
    public String getBuildId() {
        return StatusBarUtils.getVersionName();
    }

    @Override
    public void saveReport(Context context, String title, String exceptionInfo, JSONObject jsonObject,
                           boolean isOutOfMemory, int crashType) {
        File dir = new File(context.getFilesDir(), "crash");
        // If the directory cannot be made, opening the file throws and is logged below.
        dir.mkdirs();
        // Named <formatted time>_<crashType>.txt. A second crash of the same type with the same
        // formatted time overwrites the first.
        String name = CrashHandler.fileNameFormat.format(new Date()) + "_" + crashType + ".txt";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Title and exception text are joined with no separator, written as UTF-8.
            out.write((title + exceptionInfo).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A write failure is only logged, so crash handling carries on.
            LogUtils.e("CrashReportDelegate", "saveReport", e);
        }
    }

    @Override
    public boolean isForwardEnabled() {
        return true;
    }

    @Override
    public boolean isPluginMode() {
        return false;
    }
}
