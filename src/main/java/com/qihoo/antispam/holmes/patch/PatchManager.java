/*
 * Keeps one process-wide manager for two kinds of patch, a code patch and a native library patch,
 * stored per app id under the patch store's base directory. init must run before getInstance,
 * which throws otherwise. checkUpdate asks the configured server for patch URLs and writes each
 * downloaded file to its patch path. applyPatch and loadSoPatch then hand the matching PatchInfo
 * to the store when isUpdateNeeded approves. Nothing is fetched or applied while the URL is empty.
 */
package com.qihoo.antispam.holmes.patch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.antispam.store.PatchStore;
import com.qihoo.antispam.store.PatchStore.PatchInfo;
import com.qihoo.antispam.util.FileUtil;
import com.qihoo.antispam.util.Logger;
import com.qihoo.antispam.holmes.config.HolmesConfig2;
import com.qihoo.antispam.holmes.net.CloudRequester;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PatchManager {

    private Context context;
    private String appId;
    /**
     * ABI name found once at construction and sent with every update request.
     */
    private String abi;

    private PatchStore patchStore;
    /**
     * Describes the code patch under base/d/appId/p, loaded through the class name set in the
     * constructor.
     */
    private PatchInfo patchesInfo;
    private PatchInfo soPatchInfo;

    private String url ="";
    private HolmesConfig2 config;

    /**
     * Gate checked by isUpdateNeeded. It stays false until setUrl gets a non-empty URL.
     */
    private boolean enabled = false;

    private static PatchManager instance = null;

    private PatchManager(Context context, String appId, HolmesConfig2 config) {
        this.context = context;
        this.appId = appId;
        this.config = config;
        this.abi = detectAbi();

        patchStore = PatchStore.get();

        String baseDir = patchStore.getBaseDir() + "/d/" + this.appId;
        String tempDir = patchStore.getBaseDir()+ "/t/" + this.appId;
        File soBase = new File(baseDir);
        if (!soBase.exists()) {
            soBase.mkdirs();
        }
        String soPath = baseDir + "/s";
        String patchesPath = baseDir + "/p";
        int soPatchVersion = patchStore.getVersionOf(soPath);
        int patchesVersion = patchStore.getVersionOf(patchesPath);

        soPatchInfo = PatchInfo.create();
        patchesInfo = PatchInfo.create();

        soPatchInfo.setVersion(soPatchVersion);
        soPatchInfo.setPath(soPath);
        // This second setVersion replaces the on-disk version set just above, so the info holds
        // the store's minimum native patch version. checkUpdate reports that value as sover, and
        // isUpdateNeeded compares against it.
        soPatchInfo.setVersion(patchStore.getMinSoVersion());
        soPatchInfo.setDownloadPath(tempDir+"/s.so");

        patchesInfo.setVersion(patchesVersion);
        patchesInfo.setPath(patchesPath);
        patchesInfo.setVersion(patchStore.getMinPatchVersion());
        patchesInfo.setDownloadPath(tempDir+"/p");
        patchesInfo.setClassName("com.qihoo.antispam.robust.PatchesInfoImpl");
    }

    public void setUrl(String url) {
        this.url = url ;
        // Patches are applied only while a patch server is set.
        this.enabled = !url.isEmpty();
    }

    /**
     * Tries three sources in order and returns the first non-empty name: the machine field of the
     * ELF header of libHolmes.so, ApplicationInfo's primaryCpuAbi field read by reflection, then
     * the platform's ABI list. The result is empty only if all three give nothing.
     */
    private String detectAbi() {
        String abi = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            File[] files = new File(info.nativeLibraryDir).listFiles();
            assert files != null;
            for (File file : files) {
                if (file.getName().equals("libHolmes.so")) {
                    FileInputStream in = new FileInputStream(file);
                    DataInputStream dis = new DataInputStream(in);
                    // e_machine field of the ELF header (little-endian)
                    dis.skipBytes(18);

                    int arch1 = dis.readUnsignedByte();
                    int arch2 = dis.readUnsignedByte();
                    // The two bytes form a little-endian 16-bit value: bytes 0xB7, 0x00 give 0 *
                    // 256 + 183 = 183, which maps to arm64-v8a.
                    int arch = (arch2 * 256) + arch1;
                    switch (arch) {
                        case 3:
                            abi = "x86";
                            break;
                        case 40:
                            abi = "armeabi";
                            break;
                        case 183:
                            abi = "arm64-v8a";
                            break;
                        case 62:
                            abi = "x86_64";
                            break;
                        // An unlisted machine value leaves abi empty, so the reflection step runs
                        // next.
                        default:
                    }
                    break;
                }
            }
            if (!TextUtils.isEmpty(abi)) {
                return abi;
            }
        } catch (Exception ignored) {

        }

        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            Field field = info.getClass().getDeclaredField("primaryCpuAbi");

            abi = (String) field.get(info);
            if (!TextUtils.isEmpty(abi)) {
                return abi;
            }
        } catch (Exception ignored) {
        }

        try {
            // SUPPORTED_ABIS exists from API 21 and lists the preferred ABI first. Older releases
            // only offer CPU_ABI.
            if (Build.VERSION.SDK_INT >= 21) {
                abi = Build.SUPPORTED_ABIS[0];
            } else {
                abi = Build.CPU_ABI;
            }
        } catch (Exception ignored) {
        }

        return abi;
    }

    /**
     * Returns true only when the store accepts the code patch. No update needed, a rejected apply
     * or any exception all give false.
     */
    public boolean applyPatch(){
        if(isUpdateNeeded(patchesInfo)){
            try {
                // Before applying, the held version is set to the one on disk. For a required
                // patch, a later call with the same file then fails the check: held 5, disk 5, and
                // 5 > 5 is false.
                patchesInfo.setVersion(patchStore.getVersionOf(patchesInfo.getPath()));
                if(patchStore.apply(patchesInfo)){
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Disabled, or nothing on disk (version 0), means no. A patch that is not required means yes.
     * Otherwise the disk version must exceed the held one: held 3 and disk 5 gives true, disk 3
     * gives false.
     */
    private boolean isUpdateNeeded(PatchInfo patchInfo) {
        if(!enabled){
            return false;
        }
        int patchMin = patchInfo.getVersion();
        int currentVersion = patchStore.getVersionOf(patchInfo.getPath());
         if(currentVersion == 0){
             return false;
        }
         if(!patchInfo.isRequired())
             return true;
        return currentVersion > patchMin;
    }

    public boolean loadSoPatch(){
        boolean fixed = false;
        if(isUpdateNeeded(soPatchInfo)){
            try {
                soPatchInfo.setVersion(patchStore.getVersionOf(soPatchInfo.getPath()));
                fixed = patchStore.apply(soPatchInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
            Logger.log(null,"%s","loadSoPatch: " + String.valueOf(fixed));
        }
        return fixed;
    }

    public void checkUpdate() {

        if(url.isEmpty()){
            return;
        }

        // Strings go through enc, while the two version numbers are appended as plain integers. A
        // null config field is sent as the text "null".
        String urlString = url +
                "?sver=" + enc(appId)+
                "&jver=" + patchesInfo.getVersion() +
                "&sover=" + soPatchInfo.getVersion() +
                "&abi=" + enc(abi) +
                "&channel=" + enc(config.channel) +
                "&appkey=" + enc(config.appKey) +
                "&package=" + enc(config.packageName) +
                "&osv=" + enc(config.osVersion) +
                "&devicemodel=" + enc(config.deviceModel);
        try {
            Map<String, String> headers = new HashMap<>();
            CloudRequester.HttpStringResponse resp = CloudRequester.get(urlString,
                    headers);
            if (resp == null) {
                Logger.log(null, "download fail");
                return;
            }
            String content = resp.getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }

            JSONObject object = new JSONObject(content);
            // A non-zero code ends the method without downloading. A missing field makes a getter
            // throw, and the catch below also ends it.
            int code = object.getInt("code");
            if (code == 0) {
                JSONObject dataObj = object.getJSONObject("data");
                String jverUrl = dataObj.getString("jver");
                String soverUrl = dataObj.getString("spver");
                // An empty URL means no new patch of that kind. Each download is written straight
                // to the patch path that isUpdateNeeded reads, not to the temp download path.
                if(!jverUrl.isEmpty()){
                    downloadFile(jverUrl,patchesInfo.getPath());
                }
                if(!soverUrl.isEmpty()){
                    downloadFile(soverUrl, soPatchInfo.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String.valueOf turns null into the text "null" before encoding. UTF-8 is a charset every
     * Java platform must support, so the raw-text fallback is not expected to run.
     */
    private static String enc(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Reads the whole body into memory and closes the response. The file is written, replacing any
     * existing one, only for HTTP 200 with a body. Other codes or a null response leave the file
     * alone, and exceptions are printed and swallowed.
     */
    private void downloadFile(String urlString,String filePath){
        try {
            CloudRequester request = new CloudRequester(new URL(urlString), new HashMap<>());
            CloudRequester.HttpBytesResponse httpBytesResponse = request.execute();
            byte[] fileData = null;
            int code = -1;
            if (httpBytesResponse != null) {
                fileData = httpBytesResponse.getBytes();
                code = httpBytesResponse.getCode();
                FileUtil.closeQuietly(httpBytesResponse);
            }
            if (code == HttpURLConnection.HTTP_OK && fileData != null) {
                File file = new File(filePath);
                if(!file.getParentFile().exists()) file.getParentFile().mkdirs();
                FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write(fileData);
                outputStream.flush();
                outputStream.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the first call takes effect, and later calls keep the first context, app id and config.
     * PatchStore is initialised before the constructor, which calls PatchStore.get.
     */
    public static void init(Context context, String appId, HolmesConfig2 config){
        if(instance == null){
            PatchStore.init(context);
            instance = new PatchManager(context,appId,config);
        }
    }

    public static PatchManager getInstance() throws Exception{
        if(instance != null){
            return instance;
        }else {
            throw new Exception("manager not init");
        }
    }
}
