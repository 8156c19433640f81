/*
 * Entry screen that decides, on each launch, whether to show the privacy agreement, ask for
 * phone-state and storage permissions, or go straight to the home page. The privacy path runs only
 * while the stored first-show flag is still true. Otherwise the ad-click cause chooses between the
 * permission flow and direct navigation. Permission prompts run only once: after the user agrees
 * and on the first request. Each route that finishes calls navigateToHome, which starts
 * HomeActivity and closes this screen. The level package preload is also started from onCreate.
 */
package com.elvotro.crazyidiom.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import fenvinix.AppStartManager;
import fenvinix.PrivacyDialog;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import java.util.ArrayList;
import java.util.List;

public class HostActivity extends BaseActivity {

    /**
     * Filled by collectMissingPermissions and never cleared here; requestPermission reads it as
     * the list of permissions still to ask for.
     */
    private final List<String> pendingPermissions = new ArrayList();
    //需要申请的读取手机信息和文件读写权限
    String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatHelper.trackDebug(getPageId() + "_onCreate");
        StatHelper.trackSplash("show", "splash");

        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older devices keep an
        // opaque status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.host_activity);

        //检测并显示隐私协议弹窗
        boolean isFirstShowDialog = (boolean)PreferenceUtils.get("s_p_k_is_first_check_privacy_dialog_show", true);
        // The default of true means a fresh install, with no stored value, always takes the
        // privacy branch.
        if (isFirstShowDialog){
            // Two callbacks are handed over: one shows the dialog and one marks the agreement and
            // starts the permission flow; which one runs is up to AppStartManager.
            AppStartManager.getInstance().checkPrivacyDialog(this::showPrivacyDialog, this::acceptPrivacy);
        }else{

            // A true ad-click cause sends the user through the permission flow, which still goes
            // home when the privacy flag or first-request flag rules it out.
            if (AppStartManager.getInstance().readAdClickCause()) {
                checkPermissionFlow();
            } else {
                navigateToHome();
            }
        }

        // Runs on every path, even after navigateToHome has already called finish(), because
        // finish() does not end onCreate early.
        tryPreloadGameData();
    }

    /**
     * 同意隐私协议,全部功能全部启用
     */
    private void acceptPrivacy(){
        // Must be stored before checkPermissionFlow, which reads this flag and would otherwise
        // skip the request and go straight home.
        PreferenceUtils.put(this, "s_p_k_is_agreed_privacy",true);

        //请求读写手机信息和读写文件夹的权限
        checkPermissionFlow();
    }

    private void showPrivacyDialog() {
        LogUtils.debug("HostActivity", "showPrivacyDialog: 展示隐私弹窗");
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        // Agreeing in this dialog leads to agreePrivacy, which goes home without asking for
        // permissions.
        privacyDialog.setOnAgreeListener(this::agreePrivacy);
        privacyDialog.show();
    }

    private void agreePrivacy() {
        if (LogUtils.isDebug()) {
            LogUtils.debug("HostActivity", "agreePrivacy: []");
        }
        AppStartManager.getInstance().startApp();
        StatHelper.trackSplash("click", "agree");
        StatHelper.trackPrivacyPop("click", "yes");
        navigateToHome();
    }

    //请求读写手机信息和读写文件夹的权限
    private void checkPermissionFlow() {
        LogUtils.debug("HostActivity", "showPrivacyDialog: 请求权限");
        if (LogUtils.isDebug()) {
            LogUtils.debug("HostActivity", "requestPermissionAndPrepare: []");
        }

        // Defaults are "not agreed" and "first request", so the permission request needs an
        // explicit agreement to have been saved.
        boolean isAgreedPrivacy = (boolean) PreferenceUtils.get(this, "s_p_k_is_agreed_privacy", false);
        boolean isFirstRequestPermission = (boolean)PreferenceUtils.get(this, "s_p_k_is_first_request_permission", true);
        //仅当用户同意隐私协议和首次运行，才会申请读写权限
        if (!isAgreedPrivacy || !isFirstRequestPermission){
            navigateToHome();
            return;
        }else{
            // The flags below are written right after the asynchronous request starts, so even a
            // denied or dismissed prompt is never shown again on later launches.
            requestPermission();
            //标记为非首次运行
            PreferenceUtils.put(this, "s_p_k_is_first_run",false);
            //修改是否弹窗申请权限标记为false,下次启动不再申请权限
            PreferenceUtils.put(this, "s_p_k_is_first_request_permission",false);
            return;
        }
    }

    private void requestPermission() {
        if (LogUtils.isDebug()) {
            LogUtils.debug("HostActivity", "requestPermission: []");
        }
        // The returned list is the pendingPermissions field itself, so the array below is sized
        // from the same list.
        List<String> missingPermissions = collectMissingPermissions(requiredPermissions);
        if (missingPermissions.size() > 0) {
            String[] permissionsArray = new String[pendingPermissions.size()];
            // Request code 110 is not checked in onRequestPermissionsResult, which handles any
            // result the same way.
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(permissionsArray), 110);
        } else {
            navigateToHome();
        }
    }

    private List<String> collectMissingPermissions(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (!isPermissionGranted(permission)) {
                    pendingPermissions.add(permission);
                }
            }
        }
        return pendingPermissions;
    }

    private boolean isPermissionGranted(String permission) {
        // True only for PERMISSION_GRANTED; any other result counts as missing.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Tracks "granted" only when every entry up to the last is granted, and "denied" once at
        // the first refusal, then stops; an empty result array records nothing.
        for (int i = 0; i < grantResults.length; i++) {
            final int result = grantResults[i];
            LogUtils.debug("CrazyIdiom", "onRequestPermissionsResult: i = " + i + ", result = " + result);
            if (result == PackageManager.PERMISSION_GRANTED) {
                if (i == grantResults.length - 1) {
                    LogUtils.debug("CrazyIdiom", "onRequestPermissionsResult: 申请权限通过");
                    StatHelper.trackSplash("return", "granted");
                }
            } else {
                LogUtils.debug("CrazyIdiom", "onRequestPermissionsResult: 申请权限拒绝");
                StatHelper.trackSplash("return", "denied");
                break;
            }
        }
        // Navigation happens whatever the user chose, so a denial never blocks entry.
        navigateToHome();
    }


    /**
     * Unzips the level package again if it has not been completed yet.
     */
    private void tryPreloadGameData() {
        if (LogUtils.isDebug()) {
            LogUtils.debug("HostActivity", "tryPreloadGameData");
        }
        IIdiomBarrierService idiomBarrierService = (IIdiomBarrierService) ServiceRouter.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation();
        if (idiomBarrierService != null) {
            // When the package is already unzipped, nothing is started and only a debug line is
            // written.
            if (!idiomBarrierService.isLevelPackageUnzipped()) {
                // Try unzip level package again here
                idiomBarrierService.unzipLevelPackage((code, e, data) -> onLevelUnzipResult(code, e, data));
            } else {
                if (LogUtils.isDebug()) {
                    LogUtils.debug("HostActivity", "tryPreloadGameData: [LevelPackageUnzipComplete]");
                }
            }
        }
    }

    private static void onLevelUnzipResult(int code, Exception e, Integer data) {
        // Failure is tracked only when the code is negative and an exception is present, with the
        // code as the tracked value.
        if (code < 0 && e != null) {
            StatHelper.trackIdiomJielong("unzip", String.valueOf(code));
        }

        // Logs only once the reported progress value reaches 100 or more, for example 100 but not
        // 40.
        if (LogUtils.isDebug() && data >= 100) {
            LogUtils.debug("HostActivity", "tryPreloadGameData: [unzipLevelPackage] result=" + code, e);
        }
    }

    /**
     * 同步广告点击的原因保存
     * 回到首页
     */
    private void navigateToHome() {
        // Copies the current ad-click cause into preferences so the home page sees the value
        // decided on this screen.
        PreferenceUtils.put("SP_KEY_IS_AD_CLICK", AppStartManager.getInstance().readAdClickCause());
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        // Called after startActivity and finish so the switch to the home page uses a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
