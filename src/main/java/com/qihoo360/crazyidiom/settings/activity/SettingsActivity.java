/*
 * Shows the settings screen as a ListView of switch rows and link rows, and applies each tap to
 * preferences and app services. setupItems builds the rows, restores each switch from
 * PreferenceUtils and installs the click handler. The handler's fixed case numbers assume the full
 * row order; when the speech row is absent, positions from 2 upward are shifted by one before the
 * switch. Switch rows save their state and call the music, sound effect or text-to-speech service
 * found through ServiceRouter. Link rows open WebViewActivity or run the update check. A debug
 * view opens a debug screen after a run of quick taps.
 */
package com.qihoo360.crazyidiom.settings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fenvinix.AppHelper;
import fenvinix.ApiUrls;
import fenvinix.R;
import fenvinix.ServiceRouter;
import fenvinix.SettingsAdapter;
import fenvinix.SettingsItem;
import fenvinix.StatHelper;

import com.qihoo.utils.AppInfo;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.RapidClickGuard;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.ITTSService;
import com.qihoo360.crazyidiom.common.interfaces.IUpdateService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;
import com.qihoo360.crazyidiom.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    //item 顺序
    private final int firstIndex = 0;
    /**
     * firstIndex and secondIndex are final with constant values, which is what allows them to be
     * case labels in the click handler. Removing final would break that switch.
     */
    private final int secondIndex = 1;

    private ListView settingsList;
    /**
     * Starts at 1 and goes back to 1 after the debug screen opens or after a slow tap.
     */
    private int debugTapCount = 1;

    /**
     * In-memory copies of four preferences. They are loaded in setupItems and flipped by the click
     * handler together with the stored values.
     */
    private boolean musicOn, soundOn, speechOn, pushOn;

    /**
     * Pairs of drawable id and title string id, following the order of the matching rows in the
     * full list.
     */
    private final int[][] settingsItems = {
            {R.drawable.icon_voice, R.string.settings_dialog_sound_on},
            {R.drawable.icon_music, R.string.settings_dialog_music_on},
            {R.drawable.icon_service, R.string.settings_dialog_feedback},
            {R.drawable.icon_hide, R.string.settings_dialog_privacy_policy},
            {R.drawable.icon_user, R.string.settings_dialog_user_agreement},
            {R.drawable.icon_update, R.string.settings_update}};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        setupItems();
        StatHelper.trackSetup("show", "setup");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupItems() {
        final List<SettingsItem> dataList = new ArrayList<>();
        findViewById(R.id.btn_back).setOnClickListener(this);
        int index = 0;
        // This variant shows only the sound row; the push and speech updates below skip it.
        if (AppHelper.isNotAnswerApp()) {
            // Rows start with switch_on or with no switch. The preference pass below sets the real
            // title and drawable for each switch.
            dataList.add(index++, new SettingsItem(R.drawable.icon_voice, R.string.settings_dialog_sound_on, null, R.drawable.switch_on, 0));
        } else {
            dataList.add(index++, new SettingsItem(R.drawable.icon_voice, R.string.settings_dialog_sound_on, null, R.drawable.switch_on, 0));
            dataList.add(index++, new SettingsItem(R.drawable.icon_music, R.string.settings_dialog_music_on, null, R.drawable.switch_on, 0));
            // This extra row sits at position 2. Without it every later row moves up by one, which
            // the click handler allows for.
            if (AppHelper.isAlwaysEnabled()) {
                dataList.add(index++, new SettingsItem(R.drawable.icon_voice, R.string.settings_speech_off, null, R.drawable.switch_on, 0));
            }
            dataList.add(index++, new SettingsItem(R.drawable.icon_service, R.string.settings_dialog_feedback, null, 0, R.drawable.icon_skip));
            dataList.add(index++, new SettingsItem(R.drawable.icon_hide, R.string.settings_dialog_privacy_policy, null, 0, R.drawable.icon_skip));
            dataList.add(index++, new SettingsItem(R.drawable.icon_user, R.string.settings_dialog_user_agreement, null, 0, R.drawable.icon_skip));
            // The update row shows the installed version name as its content text.
            dataList.add(index++, new SettingsItem(R.drawable.icon_update, R.string.settings_update, "v" + AppInfo.versionName, 0, R.drawable.icon_skip));
            // The unsubscribe row has neither a switch nor the skip arrow.
            dataList.add(index++, new SettingsItem(R.drawable.settings_unsubscribe2, R.string.settings_dialog_unsubscribe, null, 0, 0));
            dataList.add(index++, new SettingsItem(R.drawable.settings_close_push, R.string.settings_close_push, null, R.drawable.switch_on, 0));
        }
        settingsList = (ListView) findViewById(R.id.settings_list);
        final SettingsAdapter adapter = new SettingsAdapter(dataList, this);
        settingsList.setAdapter(adapter);

        //初始化开关项
        musicOn = (boolean) PreferenceUtils.get("s_p_k_music_on", false);
        // Defaults when nothing is stored: music and speech off, sound and push on.
        soundOn = (boolean) PreferenceUtils.get("s_p_k_sound_on", true);
        speechOn = (boolean) PreferenceUtils.get("s_p_k_speech_on", false);
        pushOn = (boolean) PreferenceUtils.get("s_p_k_push_on", true);

        int newTitle;
        int newSwitchState;
        // The title names the action a tap will take. For example, with music on, the row shows
        // the music-off string next to the switch_on drawable.
        if (musicOn) {
            newTitle = R.string.settings_dialog_music_off;
            newSwitchState = R.drawable.switch_on;
        } else {
            newTitle = R.string.settings_dialog_music_on;
            newSwitchState = R.drawable.switch_off;
        }
        if (!AppHelper.isNotAnswerApp()) {
            // Position 1 is the music row only in the full list, so the one-row list skips this
            // update.
            updateItem(adapter, secondIndex, newTitle, newSwitchState, null, 0);
        }

        if (soundOn) {
            newTitle = R.string.settings_dialog_sound_off;
            newSwitchState = R.drawable.switch_on;
        } else {
            newTitle = R.string.settings_dialog_sound_on;
            newSwitchState = R.drawable.switch_off;
        }
        // Position 0 is the sound row in both lists.
        updateItem(adapter, firstIndex, newTitle, newSwitchState, null, 0);
        // The push row is the last row and exists only in the full list, so the one-row list skips it.
        if (!AppHelper.isNotAnswerApp()) {
            updateItem(adapter, dataList.size() - 1, R.string.settings_close_push, pushOn ? R.drawable.switch_on : R.drawable.switch_off, null, 0);
        }

        if (!AppHelper.isNotAnswerApp()) {
            if (speechOn) {
                newTitle = R.string.settings_speech_off;
                newSwitchState = R.drawable.switch_on;
            } else {
                newTitle = R.string.settings_speech_on;
                newSwitchState = R.drawable.switch_off;
                // With speech off, any speech the text-to-speech service is producing is stopped
                // when the screen opens.
                ITTSService ttsService = (ITTSService) ServiceRouter.getInstance().build("/tts/TTSServiceImpl").navigation();
                if (ttsService != null) {
                    ttsService.stop();
                }
            }
            // Position 2 holds the speech row only when AppHelper.isAlwaysEnabled().
            if (AppHelper.isAlwaysEnabled()) {
                updateItem(adapter, 2, newTitle, newSwitchState, null, 0);
            }
        }

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int newTitle;
                int newSwitchState;

                // Positions are fixed indexes into the list built above; when the speech row is
                // absent, later positions are shifted by one so each case keeps its row.
                if (!AppHelper.isAlwaysEnabled() && position >= 2) {
                    // Example: without the speech row, tapping position 2 (feedback) becomes case
                    // 3 and tapping position 7 (push) becomes case 8. Positions 0 and 1 never
                    // move.
                    position++;
                }
                switch (position) {
                    case firstIndex: {
                        StatHelper.trackSetup("click", "audio");
                        if (soundOn) { //清音
                            soundOn = false;
                            newTitle = R.string.settings_dialog_sound_on;
                            newSwitchState = R.drawable.switch_off;
                            disableSound();
                        } else { //放音
                            soundOn = true;
                            newTitle = R.string.settings_dialog_sound_off;
                            newSwitchState = R.drawable.switch_on;
                            enableSound();
                        }
                        // Positions 0 and 1 are never shifted, so the tapped position is also the
                        // row to update.
                        updateItem(adapter, position, newTitle, newSwitchState, null, 0);
                    }
                    break;
                    case secondIndex: { // 音乐开关
                        StatHelper.trackSetup("click", "music");
                        // Turning music off also stops the music service. Turning it on only saves
                        // the preference, so playback begins on a later play call.
                        if (musicOn) { //关闭
                            musicOn = false;
                            disableMusic();
                            newTitle = R.string.settings_dialog_music_on;
                            newSwitchState = R.drawable.switch_off;
                        } else { //放音
                            musicOn = true;
                            enableMusic();
                            newTitle = R.string.settings_dialog_music_off;
                            newSwitchState = R.drawable.switch_on;
                        }
                        updateItem(adapter, position, newTitle, newSwitchState, null, 0);
                    }
                    break;
                    case 2: { //语音预报
                        // This case runs only when the speech row exists; otherwise a tap at
                        // position 2 has already been shifted to 3.
                        if (speechOn) {
                            speechOn = false;
                            PreferenceUtils.put("s_p_k_speech_on", false);
                            newTitle = R.string.settings_speech_on;
                            newSwitchState = R.drawable.switch_off;

                            // Speech already in progress stops as soon as the switch goes off.
                            final ITTSService ttsService =
                                    (ITTSService) ServiceRouter.getInstance().build("/tts/TTSServiceImpl").navigation();
                            if (ttsService != null) {
                                ttsService.stop();
                            }
                        } else {
                            speechOn = true;
                            PreferenceUtils.put("s_p_k_speech_on", true);
                            newTitle = R.string.settings_speech_off;
                            newSwitchState = R.drawable.switch_on;
                        }
                        updateItem(adapter, position, newTitle, newSwitchState, null, 0);
                        break;
                    }
                    case 3: { //意见反馈
                        StatHelper.trackSetup("click", "feedback");
                        // Each link row opens WebViewActivity and passes the target page in the
                        // url extra.
                        final Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent.putExtra("url", ApiUrls.getFeedbackUrl());
                        startActivity(intent);
                        break;
                    }
                    case 4: { //隐私政策
                        StatHelper.trackSetup("click", "privacy_agreement");
                        final Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent.putExtra("url", getPrivacyPolicyUrl());
                        startActivity(intent);
                        break;
                    }
                    case 5: { //用户协议
                        StatHelper.trackSetup("click", "user_agreement");
                        final Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent.putExtra("url", getUserAgreementUrl());
                        startActivity(intent);
                        break;
                    }
                    case 6: { //检查更新
                        StatHelper.trackSetup("click", "check_update");
                        checkUpdate(SettingsActivity.this);
                        break;
                    }
                    case 7: {//狠心抛弃
                        StatHelper.trackSetup("click", "cancel");
                        final Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent.putExtra("url", ApiUrls.getUnsubscribeUrl());
                        startActivity(intent);
                        break;
                    }
                    case 8: {//私信通知开关
                        // The push row keeps the same title in both states; only the switch
                        // drawable changes.
                        newTitle = R.string.settings_close_push;
                        if (pushOn) {
                            pushOn = false;
                            PreferenceUtils.put("s_p_k_push_on", false);
                            newSwitchState = R.drawable.switch_off;
                        } else {
                            pushOn = true;
                            PreferenceUtils.put("s_p_k_push_on", true);
                            newSwitchState = R.drawable.switch_on;
                        }
                        // Updates the last row, which holds the push switch.
                        updateItem(adapter, dataList.size() - 1, newTitle, newSwitchState, null, 0);
                        break;
                    }
                }
            }
        });

        // Only in this mode is the listener attached to the debug view, so otherwise onClick never
        // receives it.
        if (AppHelper.isAlwaysEnabled()) {//debug mode
            findViewById(R.id.debug).setOnClickListener(this);
        }
    }

    /**
     * Asks the update service found through ServiceRouter for a newer version. If that service
     * cannot be found, the user gets the same no-latest-version toast as when no update is found.
     */
    public void checkUpdate(final BaseActivity activity) {
        final IUpdateService updateService = (IUpdateService) ServiceRouter.getInstance().build("/self_update/UpdateService").navigation();
        if (updateService != null) {
            updateService.checkUpdate(activity, new ResultCallback() {
                @Override
                public void onResult(final int code, Exception error, final Object data) {
                    LogUtils.d("CrazyIdiom", "onResult: code = " + code + "Exception = " +
                            error + "data = " + data);
                    // Switches to the main thread before showing the dialog or toast, whatever
                    // thread the callback arrives on.
                    HandlerUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Code 0 with a null bean shows nothing at all; any nonzero code shows
                            // the toast.
                            if (code == 0) { //检测最新成功并且数据非空，提示更新
                                final UpdateInfoBean updateInfoBean = (UpdateInfoBean) data;
                                if (updateInfoBean != null) {
                                    updateService.showUpdateDialog(SettingsActivity.this, updateInfoBean);
                                }
                            } else {//没有检测到最新版本
                                ToastUtils.show(SettingsActivity.this, R.string.no_latest_version);
                            }
                        }
                    });
                }
            });
        } else {
            ToastUtils.show(this, R.string.no_latest_version);
        }
    }

    private void updateItem(SettingsAdapter adapter,
                            int position, int newTitle, int newSwitchState, String content, int newPostPic) {
        // Edits the row object in place and then refreshes the adapter. position is a list index
        // such as 0, 1, 2 or dataList.size() - 1, and callers guard the positions that exist only
        // in the full list.
        final SettingsItem item = (SettingsItem) settingsList.getItemAtPosition(position);
        item.title = newTitle;
        item.switchState = newSwitchState;
        // content and postPic are also overwritten, and every caller passes null and 0, so the
        // updated row ends up with no content text and no trailing icon.
        item.content = content;
        item.postPic = newPostPic;
        adapter.notifyDataSetChanged();
    }

    private void enableMusic() {
        PreferenceUtils.put("s_p_k_music_on", true);
    }

    private void disableMusic() {
        PreferenceUtils.put("s_p_k_music_on", false);
        final IMusicPlayerService musicPlayerService =
                (IMusicPlayerService) ServiceRouter.getInstance().build("/music_player/MusicPlayerService").navigation();
        musicPlayerService.stop(getApplicationContext());
    }

    private void enableSound() {
        PreferenceUtils.put("s_p_k_sound_on", true);
        final ISoundEffectService soundEffectService =
                (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            // Plays effect 8 once sound is enabled; the back button plays the same effect.
            soundEffectService.play(8, 0L);
        }
    }

    private void disableSound() {
        PreferenceUtils.put("s_p_k_sound_on", false);
        final ISoundEffectService soundEffectService =
                (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            // Turning sound off releases the sound effect service, not just a flag.
            soundEffectService.release();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // closeActivity calls finish after super.onBackPressed, so the screen closes through
        // either path.
        closeActivity();
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_back) {
            // Plays effect 8 before leaving, as enableSound does.
            final ISoundEffectService soundEffectService = (ISoundEffectService)
                    ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (soundEffectService != null) {
                soundEffectService.play(8, 0L);
            }
            StatHelper.trackSetup("click", "back");
            onBackPressed();
        } else if (id == R.id.debug) {
            // Example: debugTapCount starts at 1, and each tap for which isWithinInterval(300) is
            // true adds one. After five such taps the count reaches 6, which passes the check,
            // resets the count and opens the debug screen. Any other tap starts the count again at
            // 1.
            if (RapidClickGuard.isWithinInterval(300)) {
                debugTapCount++;
                if (debugTapCount > 5) {
                    debugTapCount = 1;
                    ServiceRouter.getInstance().build("/debug/DebugActivity").navigation();
                }
            } else {
                debugTapCount = 1; //interval, clear the count and restart
            }
        }
    }

    /**
     * Both URL helpers simply forward to ApiUrls.
     */
    private String getUserAgreementUrl() {
        return ApiUrls.getUserAgreementUrl();
    }

    private String getPrivacyPolicyUrl() {
        return ApiUrls.getPrivacyUrl();
    }
}
