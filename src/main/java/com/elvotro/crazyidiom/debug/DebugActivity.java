/*
 * Developer screen that shows device identifiers and offers test actions: a log switch, a
 * float-ball overlay, a remote user-data delete and preset gold-coin values. The log switch only
 * updates logEnabled and the float ball at once. The logging setting itself is applied when the
 * user presses back.
 */
package com.elvotro.crazyidiom.debug;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import fenvinix.HttpClient;
import fenvinix.ServiceRouter;

import com.xmb.zcidiom.R;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.IdentifierHelper;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.StatusBarUtils;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.IFloatBallService;
import com.sdk.ad.base.LogConfig;

import java.io.IOException;

import okhttp3.Call;

public class DebugActivity extends FragmentActivity {

    private IFloatBallService floatBallService;
    /**
     * Pending log setting: starts equal to LogUtils.isDebug() and is written to LogUtils only in
     * onBackPressed.
     */
    private boolean logEnabled;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);
        Switch openLog = (Switch) findViewById(R.id.openLog);
        openLog.setChecked(LogUtils.isDebug());
        logEnabled = LogUtils.isDebug();

        floatBallService = (IFloatBallService) ServiceRouter.getInstance().build("/float_ball/FloatBallServiceImp").navigation();
        if (floatBallService != null) {
            floatBallService.init(this);
            floatBallService.attach(this);
        }

        // Attached after setChecked, so setting the initial switch state does not fire the toggle
        // handler.
        openLog.setOnCheckedChangeListener(this::onOpenLogToggled);

        findViewById(R.id.delData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUserData();
            }
        });

        findViewById(R.id.changeActProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are written only when the router returns the service; otherwise the
                // click does nothing.
                ILargeGoldCoinService largeGoldCoinService = (ILargeGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/LargeGoldCoinServiceImpl").navigation();
                if (largeGoldCoinService != null) {
                    PreferenceUtils.put("red_ser_total_a", 300F);
                    largeGoldCoinService.setLargeCoinCount(2);
                }
            }
        });

        TextView info = (TextView) findViewById(R.id.device_id);
        String oaid = IdentifierHelper.getOaid();

        info.setText("oaid："+oaid+"（如果没有，请重进页面试试）");

        TextView aid = (TextView) findViewById(R.id.aid);
        aid.setText("aid："+ StatusBarUtils.getAndroidId(ContextHolder.getHostContext()));

        getResources().getDisplayMetrics();

        TextView deviceInfo = (TextView) findViewById(R.id.device_info);
        deviceInfo.setText("swdp："+getResources().getConfiguration().screenWidthDp+"dp");
    }

    private void onOpenLogToggled(CompoundButton buttonView, boolean b) {
        logEnabled = b;
        if (floatBallService != null) {
            // Shows or hides the overlay straight away, while the logging change waits for back.
            if (b) {
                floatBallService.showFloatBall();
            } else {
                floatBallService.hideFloatBall();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shows the ball again on each start when the pending log setting is on.
        if (floatBallService != null && logEnabled) {
            floatBallService.showFloatBall();
        }
    }

    //删除后台个人数据
    public void deleteUserData() {
        // Both outcomes are ignored, so the screen gives no feedback on whether the delete worked.
        HttpClient.HttpCallback hc = new HttpClient.HttpCallback() {

            @Override
            public void onSuccess(Call call, String resData) {

            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        };
        HttpClient.getInstance().request("http://test.reward.api.example/user/delData", hc);

    }

    @Override
    public void onBackPressed() {
        // The screen is already finishing when the setting is applied below.
        super.onBackPressed();
        try {
            // Writes only when the switch differs from the current state, and runs init only when
            // logging is being turned on.
            if (LogUtils.isDebug() != logEnabled) {
                LogUtils.setDebug(getApplicationContext(), logEnabled);
                if (logEnabled) {
                    LogUtils.init(getApplicationContext());
                }
            }
        } catch (Exception e) {
            // The catch logs only if debug logging is on after the failed change.
            if (LogUtils.isDebug()) {
                LogUtils.error("DebugActivity", "onBackPressed: []", e);
            }
        }
        // Runs even after an exception, so LogConfig.debug always ends up matching LogUtils.
        LogConfig.debug = LogUtils.isDebug();
    }
}
